// Stand-in for the AT Internet tracker SDK: one part of a hit (screen, order, cart, product,
// self-promotion and the like), recording on its tracker what is set or added to it.
package com.atinternet.tracker;

public class Part {
    final Tracker tracker;
    private final String name;

    Part(Tracker tracker, String name) {
        this.tracker = tracker;
        this.name = name;
    }

    /**
     * Setters add their key and value straight to the tracker's one pending hit rather than to
     * this part, so the call order sets the field order; the SDK's objects keep such properties on
     * themselves.
     */
    private Part put(String key, Object value) {
        tracker.record(key, value);
        return this;
    }

    public Part add(Object... values) {
        tracker.record(name, values);
        return this;
    }

    public Part set(Object... values) {
        return add(values);
    }

    public Part setLevel2(int level2) { return put("level2", level2); }
    public Part setIsBasketScreen(boolean basket) { return put("basket", basket); }
    public Part setNewCustomer(boolean newCustomer) { return put("newCustomer", newCustomer); }
    public Part setPaymentMethod(int method) { return put("paymentMethod", method); }
    public Part setCategory1(String category) { return put("category1", category); }
    public Part setCategory2(String category) { return put("category2", category); }
    public Part setCategory3(String category) { return put("category3", category); }
    public Part setCategory4(String category) { return put("category4", category); }
    public Part setCategory5(String category) { return put("category5", category); }
    public Part setCategory6(String category) { return put("category6", category); }
    public Part setQuantity(int quantity) { return put("quantity", quantity); }
    public Part setUnitPriceTaxIncluded(double price) { return put("unitPriceTaxIncluded", price); }
    public Part setDiscountTaxIncluded(double discount) { return put("discountTaxIncluded", discount); }
    public Part setPromotionalCode(String code) { return put("promotionalCode", code); }
    public Part setFormat(String format) { return put("format", format); }
    public Part setProductId(String productId) { return put("productId", productId); }

    public Part Amount() { return new Part(tracker, "amount"); }
    public Part Delivery() { return new Part(tracker, "delivery"); }
    public Part Discount() { return new Part(tracker, "discount"); }
    public Part CustomVars() { return new Part(tracker, "customVar"); }
    public Part Products() { return new Part(tracker, "product"); }

    public void InternalSearch(String keyword, int screen, int position) {
        tracker.record("internalSearch", keyword, screen, position);
    }

    public void sendView() { tracker.send("view"); }
    public void sendNavigation() { tracker.send("navigation"); }
    public void sendTouch() { tracker.send("touch"); }
    public void sendExit() { tracker.send("exit"); }
    public void sendSearch() { tracker.send("search"); }
    public void sendImpression() { tracker.send("impression"); }
}
