/*
 * Bridges JavaScript calls from a Cordova web view to the AT Internet tracker so that screen
 * views, gestures, cart and order data, self-promotion events and search results can be recorded.
 * initialize caches the host activity and its MainApplication, and execute later asks that
 * application for its default tracker on each call. execute picks a branch by action name, reads
 * positional values from the args array, fills tracker objects and sends a hit. Screen, AddCart
 * and Order also re-apply the site and secure configuration and the identified visitor before
 * building their hits.
 */
package com.solvilio.cordova.cmatinternet;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.carrefour.app.mobile.MainApplication;

import com.atinternet.tracker.CustomVar;
import com.atinternet.tracker.Gesture;
import com.atinternet.tracker.SetConfigCallback;
import com.atinternet.tracker.Tracker;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMAtInternet extends CordovaPlugin {

    /**
     * Set in initialize and used only there to reach the application object.
     */
    private Activity activity;
    /**
     * Holds the default tracker; execute depends on initialize having run first, since every
     * branch that records data calls through this reference.
     */
    private MainApplication application;
    /**
     * Overwritten with the application's default tracker at the start of each branch that uses it,
     * so no tracker state is kept here between calls.
     */
    private Tracker tracker;

    /**
     * Log tag shared by every LOG.e call in this plugin.
     */
    private String ATINTERTNRT="AT_Intertnet";


    /**
     * Runs once when Cordova attaches the plugin. It casts the activity's application to
     * MainApplication, so a host app with another Application class fails here with a
     * ClassCastException.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        activity = cordova.getActivity();
        application = ((MainApplication)activity.getApplication());
    }

    /**
     * Returns true after reporting success for each of the seven known actions, and false for any
     * other name, which Cordova reports to JavaScript as an invalid action. Argument indexes are
     * fixed per action, and a missing or mistyped entry throws JSONException before success is
     * sent.
     */
    @Override
    public boolean execute(String action, final JSONArray args, CallbackContext callbackContext) throws JSONException {


        // Expects 16 arguments: site, secure, visitor id and number, search keyword, screen
        // number, position, six aisle levels, two objects of custom variables, and the page name.
        if("Screen".equals(action)){
            tracker = application.getDefaultTracker();

            // Site comes from index 0 and secure from index 1. The same two-key map is built again
            // in AddCart and Order.
            HashMap<String, Object> config = new HashMap<String, Object>() {{
                put("site", args.getString(0));

                put("secure", args.getBoolean(1));

            }};
            tracker.setConfig(config, false, new SetConfigCallback() {
                @Override
                public void setConfigEnd() {
                    Log.d(null, "Configuration is now set");
                }
            });



            LOG.e(ATINTERTNRT,"action = "+action);
            LOG.e(ATINTERTNRT,"site = "+args.getString(0));
            LOG.e(ATINTERTNRT,"secure = "+args.getString(1));


            // Index 2 is the visitor identifier and index 3 its numeric part. Both are set on
            // every Screen call, before the screen hit is sent.
            tracker.IdentifiedVisitor().set( args.getString(2), args.getInt(3));

            LOG.e(ATINTERTNRT,"IdentifiedVisitor = "+args.getString(2)+"---"+args.getInt(3));


            String searchKeywords=args.getString(4);
            int searchScreenNumber = args.getInt(5);
            int searchElementPosition = args.getInt(6);
            // An empty keyword means no internal search is attached, and indexes 5 and 6 are then
            // read but unused.
            if(!searchKeywords.equals(""))
            {
            tracker.InternalSearches().add(searchKeywords, searchScreenNumber, searchElementPosition);

                LOG.e(ATINTERTNRT,"InternalSearches---->searchKeywords= "+args.getString(4)+"---searchScreenNumber="+args.getInt(5)+"---searchElementPosition="+args.getInt(6));

            }



            String leve1=args.getString(7);
            String leve2=args.getString(8);
            String leve3=args.getString(9);
            String leve4=args.getString(10);
            String leve5=args.getString(11);
            String leve6=args.getString(12);
            // The aisle is added only when level 1 is non-empty. Later levels may be empty strings
            // and are passed through as they are.
            if(!leve1.equals("")){
            tracker.Aisles().add(leve1, leve2, leve3, leve4, leve5, leve6);

                LOG.e(ATINTERTNRT,"Aisles---->leve1= "+leve1+"---leve2="+leve2+"---leve3="+leve3+"---leve4="+leve4+"---leve5="+leve5+"---leve6="+leve6);

            }


            // Index 13 is an object whose keys are numeric custom-variable ids. For example
            // {"3":"fr"} adds App variable 3 with value "fr", while a key such as "x" makes
            // Integer.parseInt throw NumberFormatException.
            JSONObject siteArray= args.getJSONObject(13);
            if (siteArray.length() > 0){


                Iterator<String> msgIterator = siteArray.keys();
                while (msgIterator.hasNext()) {
                    String id = msgIterator.next();
                    String value = siteArray.getString(id);
                    int idInt=Integer.parseInt(id);
                    tracker.CustomVars().add(idInt, value, CustomVar.CustomVarType.App);
                }


            }

            // Index 14 uses the same id-to-value shape as index 13, but its entries are added with
            // the Screen type instead of App.
            JSONObject screeneArray= args.getJSONObject(14);
            if (screeneArray.length() > 0){

                Iterator<String> msgIterator = screeneArray.keys();
                while (msgIterator.hasNext()) {
                    String id = msgIterator.next();
                    String value = screeneArray.getString(id);
                    int idInt=Integer.parseInt(id);
                    tracker.CustomVars().add(idInt, value, CustomVar.CustomVarType.Screen);


                    LOG.e(ATINTERTNRT,"CustomVars(Screen)---->id= "+id+"---value="+value);
                }


            }

            // This is the only send in the Screen branch, so the search, aisle and custom
            // variables above must be set before it runs. Level 2 is fixed at 1 here and in every
            // other hit this plugin sends.
            tracker.Screens().add(args.getString(15)).setLevel2(1).sendView();

            LOG.e(ATINTERTNRT,"pageName = "+args.getString(15));




            callbackContext.success();
            return true;
        }else if("Gesture".equals(action)){
            // Expects type, name and up to three chapters at indexes 0 to 4. Gesture does not
            // re-apply site or visitor configuration.
            tracker = application.getDefaultTracker();


            String type= args.getString(0);
            String name = args.getString(1);
            String chapter1 = args.getString(2);
            String chapter2 = args.getString(3);
            String chapter3 = args.getString(4);


            LOG.e(ATINTERTNRT,"action = "+action);
            LOG.e(ATINTERTNRT,"type = "+type);



            // The type selects sendNavigation, sendTouch or sendExit. Any other type sends
            // nothing, yet the call still reports success.
            if(type.equals("navigation")) {

                // How many chapters are used depends on which are empty. With chapter2 "" only
                // chapter1 is used, even if chapter3 is set; with chapter2 "b" and chapter3 "" two
                // chapters are sent; with both set, three.
                if(!chapter2.equals("")){
                    if(chapter3.equals("")){
                        tracker.Gestures().add(name, chapter1, chapter2).setLevel2(1).sendNavigation();

                        LOG.e(ATINTERTNRT,"Gestures--sendNavigation---> name = "+name+"---chapter1="+chapter1+"---chapter2="+chapter2);

                    }else{
                        tracker.Gestures().add(name, chapter1, chapter2,chapter3).setLevel2(1).sendNavigation();


                        LOG.e(ATINTERTNRT,"Gestures--sendNavigation---> name = "+name+"---chapter1="+chapter1+"---chapter2="+chapter2+"---chapter3="+chapter3);

                    }

                }else{
                    tracker.Gestures().add(name, chapter1).setLevel2(1).sendNavigation();

                    LOG.e(ATINTERTNRT,"Gestures--sendNavigation---> name = "+name+"---chapter1="+chapter1);

                }

            }else if(type.equals("touch")){

                // Same chapter selection as the navigation branch, ending in sendTouch.
                if(!chapter2.equals("")){
                    if(chapter3.equals("")){
                        tracker.Gestures().add(name, chapter1, chapter2).setLevel2(1).sendTouch();


                        LOG.e(ATINTERTNRT,"Gestures--sendTouch---> name = "+name+"---chapter1="+chapter1+"---chapter2="+chapter2);

                    }else{
                        tracker.Gestures().add(name, chapter1, chapter2,chapter3).setLevel2(1).sendTouch();

                        LOG.e(ATINTERTNRT,"Gestures--sendTouch---> name = "+name+"---chapter1="+chapter1+"---chapter2="+chapter2+"---chapter3="+chapter3);


                    }

                }else{
                    tracker.Gestures().add(name, chapter1).setLevel2(1).sendTouch();


                    LOG.e(ATINTERTNRT,"Gestures--sendTouch---> name = "+name+"---chapter1="+chapter1);

                }

            }else if(type.equals("exit")){

                // Same chapter selection again, ending in sendExit.
                if(!chapter2.equals("")){
                    if(chapter3.equals("")){
                        tracker.Gestures().add(name, chapter1, chapter2).setLevel2(1).sendExit();

                        LOG.e(ATINTERTNRT,"Gestures--sendExit---> name = "+name+"---chapter1="+chapter1+"---chapter2="+chapter2);

                    }else{
                        tracker.Gestures().add(name, chapter1, chapter2,chapter3).setLevel2(1).sendExit();

                        LOG.e(ATINTERTNRT,"Gestures--sendExit---> name = "+name+"---chapter1="+chapter1+"---chapter2="+chapter2+"---chapter3="+chapter3);

                    }

                }else{
                    tracker.Gestures().add(name, chapter1).setLevel2(1).sendExit();


                    LOG.e(ATINTERTNRT,"Gestures--sendExit---> name = "+name+"---chapter1="+chapter1);

                }

            }

            callbackContext.success();
            return true;

        }else if("AddCart".equals(action)){

            LOG.e(ATINTERTNRT,"action = "+action);

            tracker = application.getDefaultTracker();

            HashMap<String, Object> config = new HashMap<String, Object>() {{
                put("site", args.getString(0));

                put("secure", args.getBoolean(1));

            }};
            tracker.setConfig(config, false, new SetConfigCallback() {
                @Override
                public void setConfigEnd() {
                    Log.d(null, "Configuration is now set");
                }
            });

            LOG.e(ATINTERTNRT,"site = "+args.getString(0));
            LOG.e(ATINTERTNRT,"secure = "+args.getString(1));

            tracker.IdentifiedVisitor().set( args.getString(2), args.getInt(3));
            LOG.e(ATINTERTNRT,"IdentifiedVisitor = "+args.getString(2)+"---"+args.getInt(3));

            String leve1=args.getString(4);
            String leve2=args.getString(5);
            String leve3=args.getString(6);
            String leve4=args.getString(7);
            String leve5=args.getString(8);
            String leve6=args.getString(9);
            if(!leve1.equals("")){
                tracker.Aisles().add(leve1, leve2, leve3, leve4, leve5, leve6);

                LOG.e(ATINTERTNRT,"Aisles---->leve1= "+leve1+"---leve2="+leve2+"---leve3="+leve3+"---leve4="+leve4+"---leve5="+leve5+"---leve6="+leve6);

            }


            // Unlike Screen, the custom variables here are an array of objects, each with an
            // integer "id" and a string "value". All are added with the App type.
            JSONArray siteArray= args.getJSONArray(10);
            if (siteArray.length() > 0){


                for (int i = 0; i < siteArray.length(); i++) {

                    JSONObject json = siteArray.getJSONObject(i);
                    int id = json.getInt("id");
                    String value = json.getString("value");

                    tracker.CustomVars().add(id, value, CustomVar.CustomVarType.App);

                    LOG.e(ATINTERTNRT,"CustomVars(APP)---->id= "+id+"---value="+value);

                }


            }


            // Sends the AddCart screen view, which carries the aisle and custom variables set
            // above.
            tracker.Screens().add(args.getString(11)).setLevel2(1).sendView();

            LOG.e(ATINTERTNRT,"pageName = "+args.getString(11));


            callbackContext.success();
            return true;

        }else if("Order".equals(action)){

            tracker = application.getDefaultTracker();

            HashMap<String, Object> config = new HashMap<String, Object>() {{
                put("site", args.getString(0));

                put("secure", args.getBoolean(1));

            }};
            tracker.setConfig(config, false, new SetConfigCallback() {
                @Override
                public void setConfigEnd() {
                    Log.d(null, "Configuration is now set");
                }
            });

            LOG.e(ATINTERTNRT,"site = "+args.getString(0));
            LOG.e(ATINTERTNRT,"secure = "+args.getString(1));

            tracker.IdentifiedVisitor().set( args.getString(2), args.getInt(3));
            LOG.e(ATINTERTNRT,"IdentifiedVisitor = "+args.getString(2)+"---"+args.getInt(3));

            String cartID=args.getString(4);

            String orderID=args.getString(5);
            double turnover=args.getDouble(6);
            int status=args.getInt(7);
            boolean newCustomer=args.getBoolean(8);
            int paymentMethod=args.getInt(9);
            double amountTaxIncluded=args.getDouble(10);

            String deliveryMethod=args.getString(11);
            double shippingFeesTaxIncluded=args.getDouble(12);
            double discountTaxIncluded=args.getDouble(13);
            String promotionalCode=args.getString(14);


            String shopID=args.getString(15);
            String service=args.getString(16);
            // Sent as string custom variable 3 of the order, alongside shopID as 1 and service as
            // 2.
            String Numberofarticles=args.getString(17);

            // Tax-excluded amounts are not provided, so they are sent as 0
            tracker.Orders().add(orderID, turnover, status)
                    .setNewCustomer(newCustomer)
                    .setPaymentMethod(paymentMethod)
                    .Amount().set(0, amountTaxIncluded,0)
                    .Delivery().set(0, shippingFeesTaxIncluded, deliveryMethod)
                    .Discount().set(0, discountTaxIncluded, promotionalCode)
                    .CustomVars().add(1, shopID)
                    .add(2, service)
                    .add(3, Numberofarticles);


            LOG.e(ATINTERTNRT,"Orders--->orderID = "+orderID+"---turnover="+turnover+"---turnover="+turnover+"---status="+status+"---setNewCustomer="+paymentMethod+"---amountTaxIncluded="+amountTaxIncluded+"---shippingFeesTaxIncluded="+shippingFeesTaxIncluded+"---deliveryMethod="+deliveryMethod+"---discountTaxIncluded="+discountTaxIncluded+"---promotionalCode="+promotionalCode+"---CustomVars-shopID="+shopID+"---CustomVars-service="+service+"---CustomVars-Numberofarticles="+Numberofarticles);



            // The cart id comes from index 4. Products from index 18 are then added to this cart
            // one by one.
            tracker.Cart().set(cartID);

            LOG.e(ATINTERTNRT,"Cart--->cartID = "+cartID);


            // Each element needs every key read below, so one missing key throws JSONException and
            // stops the call before the screen view is sent. An empty array adds no products.
            JSONArray array=args.getJSONArray(18);

            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String category1 = item.getString("category1");
                String category2 = item.getString("category2");
                String category3 = item.getString("category3");
                String category4 = item.getString("category4");
                String category5 = item.getString("category5");
                String category6 = item.getString("category6");

                String productId = item.getString("productId");
                int quantity=item.getInt("quantity");

                double unitPriceTaxIncluded=item.getDouble("unitPriceTaxIncluded");
                double discountTaxIncluded1=item.getDouble("discountTaxIncluded");
                String promotionalCode1=item.getString("promotionalCode");

                tracker.Cart().Products().add(productId)
                        .setCategory1(category1)
                        .setCategory2(category2)
                        .setCategory3(category3)
                        .setCategory4(category4)
                        .setCategory5(category5)
                        .setCategory6(category6)
                        .setQuantity(quantity)
                        .setUnitPriceTaxIncluded(unitPriceTaxIncluded)
                        .setDiscountTaxIncluded(discountTaxIncluded1)
                        .setPromotionalCode(promotionalCode1);

                LOG.e(ATINTERTNRT,"Cart---Products--->productId= "+productId+"---category1="+category1+"---category2="+category2+"---category3="+category3+"---category4="+category4+"---category5="+category5+"---category6="+category6+"---setQuantity="+quantity+"---setUnitPriceTaxIncluded="+unitPriceTaxIncluded+"---setDiscountTaxIncluded="+discountTaxIncluded1+"---setPromotionalCode="+promotionalCode1);

            }


            // Ends the order flow: the page is marked as a basket screen and sent. This is the
            // only send call in this branch, so the order and cart built above must be set up
            // before it.
            String pageName=args.getString(19);
            tracker.Screens().add(pageName)
                    .setLevel2(1)
                    .setIsBasketScreen(true)
                    .sendView();


            LOG.e(ATINTERTNRT,"pageName = "+pageName);


            callbackContext.success();
            return true;


        }
        else if("AdsInfo".equals(action)){

            // Records a self-promotion impression from the ad id, format and product id at indexes
            // 0 to 2, without re-applying site or visitor configuration.
            LOG.e(ATINTERTNRT,"action = "+action);

            int adId=args.getInt(0);
            String format=args.getString(1);
            String productId=args.getString(2);


            tracker = application.getDefaultTracker();

            tracker.SelfPromotions().add(adId)
                    .setFormat(format)
                    .setProductId(productId)
                    .sendImpression();

            LOG.e(ATINTERTNRT,"SelfPromotions---sendImpression---> adId= "+adId);



            callbackContext.success();
            return true;


        }else if("AdsClick".equals(action)){
            // Same inputs as AdsInfo, but sends a touch (click) instead of an impression.
            LOG.e(ATINTERTNRT,"action = "+action);

            int adId=args.getInt(0);
            String format=args.getString(1);
            String productId=args.getString(2);

            tracker = application.getDefaultTracker();

            tracker.SelfPromotions().add(adId)
                    .setFormat(format)
                    .setProductId(productId)
                    .sendTouch();

            LOG.e(ATINTERTNRT,"SelfPromotions---sendTouch---> adId= "+adId);


            callbackContext.success();
            return true;

        }else if("SearchResult".equals(action)) {

            String keywordLabel=args.getString(0);
            String resultScreenNumber=args.getString(1);
            String resultPosition=args.getString(2);
            LOG.e(ATINTERTNRT,"keywordLabel:--->"+keywordLabel);
            LOG.e(ATINTERTNRT,"resultScreenNumber:--->"+resultScreenNumber);
            LOG.e(ATINTERTNRT,"resultPosition:--->"+resultPosition);
            // Empty values mean "not set" for the tracker
            if (keywordLabel.equals("")){
                keywordLabel=null;
            }
            // An empty screen number becomes -1. Any other text must parse as an int, so "2" gives
            // 2, while "p2" throws NumberFormatException out of execute.
            int number = -1;
            if (resultScreenNumber.equals("")){
                number = -1;
            }else{
                number = Integer.parseInt(resultScreenNumber);
            }
            // Converted the same way: "" gives -1 and digits are parsed.
            int position = -1;
            if (resultPosition.equals("")){
                position = -1;
            }else{
                position =  Integer.parseInt(resultPosition);
            }

            tracker = application.getDefaultTracker();

            // The gesture is always named "SearchResult", and the search details are attached
            // before sendSearch sends it.
            Gesture gesture = tracker.Gestures().add("SearchResult");
            gesture.InternalSearch(keywordLabel, number, position);
            gesture.sendSearch();
            callbackContext.success();
            return true;
        }

        // Reached only when the action matches none of the names above.
        return false;
    }


    /**
     * Passes the result straight to CordovaPlugin and adds no handling of its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Delegates resume to the base class; the tracker is fetched again on the next execute anyway.
     */
    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
    }
    /**
     * Delegates pause to the base class. No tracker state is saved here.
     */
    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
    }



}
