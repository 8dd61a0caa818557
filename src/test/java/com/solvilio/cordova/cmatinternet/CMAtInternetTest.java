/*
 * Robolectric tests that run the CMAtInternet plugin's actions on JSON argument arrays and compare
 * the hits it sends, as exact strings. The Tracker class used here writes each sent hit as one
 * line under the "ATTracker" log tag. The hits helper therefore clears Robolectric's captured log,
 * runs one action and collects those lines. Field order in each string is the order in which the
 * plugin records values. Actions that pass no site arguments log "site=null secure=null visitor=".
 */
package com.solvilio.cordova.cmatinternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.carrefour.app.mobile.CordovaHarness;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CMAtInternetTest {
    /**
     * Prefix expected when an action is given site 561234, secure true and visitor 'user42' with
     * 1; the visitor values are joined as "user42,1".
     */
    private static final String SITE = "site=561234 secure=true visitor=user42,1";
    private CordovaPlugin plugin;

    @Before
    public void setUp() {
        // A new activity and plugin for every test, so no tracker configuration or log lines carry
        // over from another test.
        plugin = CordovaHarness.plugin(CordovaHarness.start(), "CMAtInternet");
    }

    /** Runs the action and returns the hits it logged. */
    private List<String> hits(String action, String args) throws Exception {
        // ShadowLog keeps every line since the test began; without clearing, a second call in the
        // same test would also return the first call's hits.
        ShadowLog.clear();
        // The action must report itself handled; the callback results are not inspected here.
        assertTrue(plugin.execute(action, new JSONArray(args), new CordovaHarness.Results()));
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ATTracker")) {
            hits.add(item.msg);
        }
        return hits;
    }

    @Test
    public void screenSendsViewWithOptionalSearchAndAisle() throws Exception {
        // Keyword 'milk' with 2 and 5 becomes internalSearch=milk,2,5, and six aisle levels are
        // joined with empty ones kept ("food,dairy,milk,,,"). The first custom-variable object is
        // sent with App scope and the second with Screen scope.
        assertEquals(List.of(SITE + " internalSearch=milk,2,5 aisle=food,dairy,milk,,, customVar=1,web,App"
                + " customVar=3,fr,Screen screen=home level2=1 kind=view"),
                hits("Screen", "['561234',true,'user42',1,'milk',2,5,'food','dairy','milk','','','',"
                        + "{'1':'web'},{'3':'fr'},'home']"));
        // Secure given as the string 'true' still logs secure=true. An empty keyword drops
        // internalSearch, and an empty first aisle level drops aisle even though the second is
        // 'x'. Empty objects add no customVar.
        assertEquals(List.of(SITE + " screen=account level2=1 kind=view"),
                hits("Screen", "['561234','true','user42',1,'',0,0,'','x','','','','',{},{},'account']"));
    }

    @Test
    public void gestureSendsItsKindWithItsChapters() throws Exception {
        String none = "site=null secure=null visitor=";
        // An empty chapter ends the list: 'menu','home','','x' logs only menu,home.
        assertEquals(List.of(none + " gesture=menu,home level2=1 kind=navigation"),
                hits("Gesture", "['navigation','menu','home','','x']"));
        assertEquals(List.of(none + " gesture=buy,shop,shoes level2=1 kind=touch"),
                hits("Gesture", "['touch','buy','shop','shoes','']"));
        assertEquals(List.of(none + " gesture=quit,a,b,c level2=1 kind=exit"),
                hits("Gesture", "['exit','quit','a','b','c']"));
        // An unknown kind such as 'swipe' sends no hit, yet the action still counts as handled.
        assertEquals(List.of(), hits("Gesture", "['swipe','menu','home','','']"));
    }

    @Test
    public void addCartSendsView() throws Exception {
        // Here the custom variables arrive as an array of {id, value} objects, each sent with App
        // scope.
        assertEquals(List.of(SITE + " aisle=food,dairy,,,, customVar=2,cart,App screen=cart level2=1 kind=view"),
                hits("AddCart", "['561234',true,'user42',1,'food','dairy','','','','',"
                        + "[{'id':2,'value':'cart'}],'cart']"));
    }

    @Test
    public void orderSendsBasketViewWithCartAndProducts() throws Exception {
        // Left open so that each use appends its productId and the closing brace.
        String product = "{'category1':'food','category2':'dairy','category3':'','category4':'','category5':'',"
                + "'category6':'','quantity':2,'unitPriceTaxIncluded':3.5,'discountTaxIncluded':0,"
                + "'promotionalCode':'','productId':";
        // Amount 12.5 is logged as "0,12.5,0", delivery 5 as "0,5.0,express" and discount 1 as
        // "0,1.0,SPRING", so these reach the tracker as doubles. Shop, drive and '2' become
        // customVar 1 to 3, with no scope. Each product's discount 0 is logged as 0.0, and
        // basket=true follows level2.
        assertEquals(List.of(SITE + " order=O-9,12.5,1 newCustomer=true paymentMethod=3 amount=0,12.5,0"
                + " delivery=0,5.0,express discount=0,1.0,SPRING customVar=1,shop7 customVar=2,drive"
                + " customVar=3,2 cart=C-1 product=milk category1=food category2=dairy category3= category4="
                + " category5= category6= quantity=2 unitPriceTaxIncluded=3.5 discountTaxIncluded=0.0"
                + " promotionalCode= product=eggs category1=food category2=dairy category3= category4="
                + " category5= category6= quantity=2 unitPriceTaxIncluded=3.5 discountTaxIncluded=0.0"
                + " promotionalCode= screen=confirm level2=1 basket=true kind=view"),
                hits("Order", "['561234',true,'user42',1,'C-1','O-9',12.5,1,true,3,12.5,'express',5,1,'SPRING',"
                        + "'shop7','drive','2',[" + product + "'milk'}," + product + "'eggs'}],'confirm']"));
    }

    @Test
    public void adsInfoAndAdsClickSendSelfPromotions() throws Exception {
        // Both actions take the same three arguments; only the sent kind differs.
        String ad = "site=null secure=null visitor= selfPromotion=7 format=banner productId=p1 kind=";
        assertEquals(List.of(ad + "impression"), hits("AdsInfo", "[7,'banner','p1']"));
        assertEquals(List.of(ad + "touch"), hits("AdsClick", "[7,'banner','p1']"));
    }

    @Test
    public void searchResultSendsSearchGesture() throws Exception {
        String search = "site=null secure=null visitor= gesture=SearchResult internalSearch=";
        assertEquals(List.of(search + "milk,1,4 kind=search"), hits("SearchResult", "['milk','1','4']"));
        // Empty page and position strings are logged as -1.
        assertEquals(List.of(search + ",-1,-1 kind=search"), hits("SearchResult", "['','','']"));
    }

    @Test
    public void unknownActionIsRefused() throws Exception {
        // An unknown action is refused by returning false.
        assertFalse(plugin.execute("Purchase", new JSONArray(), new CordovaHarness.Results()));
    }
}
