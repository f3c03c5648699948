/*
 * Runs the action attached to a WizardItem. execute picks a handler by the item's action type, and
 * each handler reads its inputs from the item's action parameter map through getParam. Action
 * types 1 to 5 open a function page, a web page, another app, nothing, or a URL.
 */
package com.alterel.ui.resultpage.item.wizard;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.common.IntentUtil;
import com.alterel.lite_cn.R;
import com.alterel.ui.app.market.activity.MarketAppWebActivity;

import java.util.HashMap;
import java.util.Map;

public class WizardActionHandler {
    
    private WizardItem item = null;

    public WizardActionHandler(WizardItem item){
        this.item = item;
    }
    
    /**
     * Returns false for a null item or context and for any action type outside 1 to 5. Types 2 to
     * 5 always return true, whether or not the launch worked.
     */
    public boolean execute(Context context){
        boolean result = false;
        if(this.item != null && context != null){
            switch(this.item.getActionType()){
                case 1:
                    result = openFunctionPage(context);
                    break;
                case 2:
                    result = openWebPage(context);
                    break;
                case 3:
                    result = openApp(context);
                    break;
                case 4:
                    result = doNothing(context);
                    break;
                case 5:
                    result = openUrl(context);
                    break;
            }
        }
        return result;
    }
    
    /**
     * Never returns null: a missing map, a missing key or an empty value all give "", so callers
     * can pass the result straight on.
     */
    private String getParam(String key) {
        String value = null;
        Map<String, String> map = item.getActionParams(); 
        if (map != null) {
            value = map.get(key);
        }
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    } 
    
    private boolean openFunctionPage(Context context){
        boolean ret = false;
        if (this.item != null) {
            // functionID must be present and numeric; a missing or non-numeric one opens nothing.
            int functionID;
            try {
                functionID = Integer.valueOf(getParam("functionID"));//get function id and jump to specific page
            } catch (NumberFormatException e) {
                return false;
            }
            HashMap<String, Object> params = null;
            // Only function 301 gets an extra sortType entry, copied from sortTypeID; every other
            // function gets null params.
            if(301 == functionID){
                params = new HashMap<String, Object>();
                params.put("sortType", getParam("sortTypeID"));
            }
            ret = FunctionLauncher.launch(context, functionID, params);
        }
        return ret;
    }
    
    private boolean openWebPage(Context context){
        if(this.item != null){
            String url = getParam("url");
            String shareText =  getParam("shareText");
            String sharePicUrl = getParam("sharePicUrl");
            String title = item.getTitle();
            // Passes the URL, the cm_knowledge string, the share text, the share picture URL and
            // the item title; missing parameters arrive as empty strings.
            MarketAppWebActivity.start(context, url, context.getString(R.string.cm_knowledge), shareText, sharePicUrl, title);//open web page
        }
        return true;
    }
    
    private boolean openApp(Context context){
        if(this.item != null){
            String pkg = getParam("pkgName");
            IntentUtil.launchApp(context, pkg);//launch specific app
        }
        return true;
    }
    
    private boolean openUrl(Context context){
        String url = getParam("url");
        IntentUtil.openUrl(context, url);//open specific url
        return true;
    }
    
    private boolean doNothing(Context context){
        if(this.item != null){
        }
        return true;
    }
    
}
