/*
 * Builds and binds one wizard card view for a WizardItem, picking one of six layouts by the item's
 * show type and scaling sizes and margins to the card width. createView calls a buildStyleNView
 * method. That method inflates a layout, or reuses a recycled view whose tagged holder has the
 * same viewType, then sets sizes, colors the title and calls the matching bindStyleN to fill in
 * text and images. The clicked flag is read from AppSettings at construction and sets the title
 * color. The first button click sets it and saves it, and every click runs the item's action.
 * Impression and click state collect in a lazily created WizardReporter, which reportAction sends.
 */
package com.alterel.ui.resultpage.item.wizard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.config.AppSettings;
import com.alterel.bitmapcache.AppIconImageView;
import com.alterel.bitmapcache.ImageLoader;
import com.alterel.functionactivity.report.WizardReporter;
import com.alterel.lite_cn.R;
import com.alterel.util.DensityUtil;
import com.ixvatra.security.MoSecurityApplication;

import java.util.ArrayList;

public class CMWizardeSubItem implements View.OnClickListener{
    
	public static final int baseWidth = DensityUtil.dp2px(302f);
    public static final int baseHeight = DensityUtil.dp2px(204f); 
	/**
	 * Ratio of the real card width to baseWidth, computed once when the class loads. For example,
	 * if WizardLayout.cardWidth is twice baseWidth, scale is 2.0 and every scaled size below
	 * doubles. Multiplying by 1.0F forces float division, so the ratio is not cut down to a whole
	 * number.
	 */
	public static final float scale = WizardLayout.cardWidth / (baseWidth * 1.0F);
	/**
	 * Text sizes come straight from DensityUtil.scaledTextSize and are never multiplied by scale,
	 * unlike image sizes and most margins.
	 */
	private static final int sectionTextSize = DensityUtil.scaledTextSize(12.0F); 
	private static final int contentTextSize = DensityUtil.scaledTextSize(14.0F);
	private static final int titleTextSize = DensityUtil.scaledTextSize(16.0F);
	/**
	 * Side margin used by every style, already multiplied by scale and truncated to int, so call
	 * sites use it as is.
	 */
	private static final int horizontalMargin = (int)(scale * DensityUtil.dp2pxFloat(10.0F));
	
	//style 1
	private static final int imageWidth = DensityUtil.dp2px(284f);
	private static final int imageHeight = DensityUtil.dp2px(124f);
	private static final int topMargin =  DensityUtil.dp2px(46f);
	
	//style 2
	private static final int imageSize = DensityUtil.dp2px(96f);
	private static final int rightMargin = DensityUtil.dp2px(16f);
	
	//style 3
    private static final int wideImageWidth = DensityUtil.dp2px(282f);
    private static final int wideImageHeight = DensityUtil.dp2px(112f);
    
    //style 4
    private static final int thumbSize = DensityUtil.dp2px(90f);
    
    //style 6
    private static final int bigImageSize = DensityUtil.dp2px(96f);
	
    /**
     * Created lazily by recordImpression or recordClick and null until then, which makes
     * reportAction do nothing.
     */
    WizardReporter wizardReporter;
    /**
     * Stays null when the constructor gets a null item; then createView returns null and
     * preloadImages and reportAction do nothing.
     */
    private WizardItem item = null;
    private Context context = null;
    /**
     * True once the item's button has been clicked; read from and written to AppSettings by the
     * item's content id, so the state outlives this object.
     */
    private boolean clicked = false;
	
    public CMWizardeSubItem(WizardItem item, Context context){
        this.context = context;
        if(item != null){
            this.item = item;
            clicked = AppSettings.getInstance(context).isWizardItemClicked(this.item.getContentId());
        }
    }
    
    public boolean isClicked(){
        return clicked;
    }
    
    /**
     * Requests every non-empty image URL of the item from ImageLoader before binding, passing the
     * context's hash code with each. A null item, or a null or empty list, requests nothing.
     */
    public void preloadImages(){
        if(item != null){
            ArrayList<String> images = item.getImages();
            if(images != null && images.size() != 0){
                for(String url : images){
                    if(!TextUtils.isEmpty(url)){
                        ImageLoader.getInstance().loadImage(context.hashCode(), url, null , true);
                    }
                }
            }
        }
    }
    
    /**
     * Returns a ready card for the item's show type, reusing contentView when its holder matches
     * that type. Returns null when item is null or the show type is outside 1 to 6, so the caller
     * has to handle null.
     */
    public View createView(LayoutInflater inflater, View contentView){
        View v = null;
        if(item != null){
            switch(item.getShowType()){
            case 1:
                v = buildStyle1View(inflater, contentView);
                break;
            case 2:
                v = buildStyle2View(inflater, contentView);
                break;
            case 3:
                v = buildStyle3View(inflater, contentView);
                break;
            case 4:
                v = buildStyle4View(inflater, contentView);
                break;
            case 5:
                v = buildStyle5View(inflater, contentView);
                break;
            case 6:
                v = buildStyle6View(inflater, contentView);
                break;
            }
        }
        return v;
    }
    
    private View buildStyle1View(LayoutInflater inflater, View view){
        View v = view;
        WizardViewHolder holder;
        // Inflates again when there is nothing to recycle or the recycled view was built for
        // another style, since that holder lacks fields this style binds; for example, a style 5
        // holder has no image view.
        if(v == null || needsRebuild(v, 1)){
            holder = new WizardViewHolder();
            holder.viewType = 1;
            
            // With a null parent, the layout_ attributes on the XML root are not turned into
            // layout params.
            v = inflater.inflate(R.layout.adapter_cm_knowledge_sub_item_1, null);
            holder.image = (AppIconImageView)v.findViewById(R.id.item_img);
            holder.title = (TextView)v.findViewById(R.id.item_title);
            holder.moreText = (TextView)v.findViewById(R.id.title_bt_more);
            holder.section = (TextView)v.findViewById(R.id.item_section);
            holder.topLayout = (RelativeLayout)v.findViewById(R.id.top);
            
            // The holder is stored as the view's tag, so a later call with this view as
            // contentView skips inflation and the findViewById lookups.
            v.setTag(holder);
        }else{
            holder = (WizardViewHolder) v.getTag();
        }
        // Text sizes, view sizes and margins are applied again on every call, for freshly inflated
        // and reused views alike.
        holder.section.setTextSize(sectionTextSize);
        holder.title.setTextSize(titleTextSize);
        DensityUtil.setViewSize(holder.image, (int)(scale * imageWidth), (int)(imageHeight * scale));
        // Header row height is 46dp in pixels times scale, truncated to int.
        int topHeight = (int)(DensityUtil.dp2px(46f) * scale);
        DensityUtil.setViewSize(holder.topLayout, -3, topHeight);
        
        DensityUtil.setViewMargin(holder.topLayout, horizontalMargin, -3, horizontalMargin, -3);
        holder.moreText.setTextSize(DensityUtil.scaledTextSize(14.0F));
        DensityUtil.setViewSize(holder.moreText, (int)(scale * DensityUtil.dp2px(68F)),  (int)(scale * DensityUtil.dp2px(32F)));
        applyTitleColor(holder);
        bindStyle1(holder);
        return v;
    }
    
    private void bindStyle1(WizardViewHolder holder){
        holder.title.setText(item.getTitle());
        holder.section.setText(this.item.getSection());
        String defaultText = MoSecurityApplication.getInstance().getString(R.string.wizard_new_bt);
        // A missing or empty button text falls back to the wizard_new_bt string resource.
        holder.moreText.setText(TextUtils.isEmpty(this.item.getButtonText()) ? defaultText:this.item.getButtonText());
        
        ArrayList<String> images = this.item.getImages();
        // Only the first image URL is used by this style; an empty URL leaves the image view
        // unchanged.
        if(images != null){
            String url = images.get(0);
            if(!TextUtils.isEmpty(url)){
                holder.image.setImageUrl(url, 0, true);
            }
        }
    }
    
    private View buildStyle2View(LayoutInflater inflater, View view){
        View v = view;
        WizardViewHolder holder;
        if(v == null || needsRebuild(v, 2)){
            holder = new WizardViewHolder();
            holder.viewType = 2;
            
            v = inflater.inflate(R.layout.adapter_cm_knowledge_sub_item_2, null);
            holder.image = (AppIconImageView)v.findViewById(R.id.item_img);
            holder.title = (TextView)v.findViewById(R.id.item_title);
            holder.content = (TextView)v.findViewById(R.id.item_content);
            holder.section = (TextView)v.findViewById(R.id.item_section);
            
            v.setTag(holder);
        }else{
            holder = (WizardViewHolder) v.getTag();
        }
        
        // Square image: both sides are imageSize times scale.
        DensityUtil.setViewSize(holder.image, (int)(scale * imageSize), (int)(scale * imageSize)); 
        holder.section.setTextSize(sectionTextSize);
        holder.title.setTextSize(titleTextSize);
        holder.content.setTextSize(contentTextSize);
        
        // The title's right margin uses rightMargin without scale, while the other margins set
        // here are scaled.
        DensityUtil.setViewMargin(holder.title, horizontalMargin, horizontalMargin, rightMargin, -3);
        DensityUtil.setViewMargin(holder.image, horizontalMargin, -3, horizontalMargin, -3);
        DensityUtil.setViewMargin(holder.content, (int)(scale * DensityUtil.dp2px(12F)), -3, horizontalMargin, -3);
        
        applyTitleColor(holder);
        bindStyle2(holder);
        return v;
    }
    
    private void bindStyle2(WizardViewHolder holder){
        holder.title.setText(item.getTitle());
        holder.section.setText(this.item.getSection());
        holder.content.setText(item.getDetail());
        
        ArrayList<String> images = this.item.getImages();
        if(images != null){
            String url = images.get(0);
            if(!TextUtils.isEmpty(url)){
                holder.image.setImageUrl(url, 0, true);
            }
        }
    }
    
    private View buildStyle3View(LayoutInflater inflater, View view){
        View v = view;
        WizardViewHolder holder;
        if(v == null || needsRebuild(v, 3)){
            holder = new WizardViewHolder();
            holder.viewType = 3;
            
            v = inflater.inflate(R.layout.adapter_cm_knowledge_sub_item_3, null);
            holder.image = (AppIconImageView)v.findViewById(R.id.item_img);
            holder.title = (TextView)v.findViewById(R.id.item_title);
            holder.section = (TextView)v.findViewById(R.id.item_section);
            
            v.setTag(holder);
        }else{
            holder = (WizardViewHolder) v.getTag();
        }
        // Wide banner image, 282 by 112 dp in pixels, each side multiplied by scale.
        DensityUtil.setViewSize(holder.image, (int)(scale * wideImageWidth), (int)(scale * wideImageHeight));
        holder.section.setTextSize(sectionTextSize);
        holder.title.setTextSize(titleTextSize);
        
        DensityUtil.setViewMargin(holder.title, horizontalMargin, horizontalMargin, horizontalMargin, -3);
        DensityUtil.setViewMargin(holder.image, horizontalMargin, horizontalMargin, -3, -3);
        applyTitleColor(holder);
        bindStyle3(holder);
        return v;
    }
    
    private void bindStyle3(WizardViewHolder holder){
        holder.title.setText(item.getTitle());
        holder.section.setText(this.item.getSection());
        ArrayList<String> images = this.item.getImages();
        if(images != null){
            String url = images.get(0);
            if(!TextUtils.isEmpty(url)){
                holder.image.setImageUrl(url, 0, true);
            }
        }
    }
    
    private View buildStyle4View(LayoutInflater inflater, View view){
        View v = view;
        WizardViewHolder holder;
        if(v == null || needsRebuild(v, 4)){
            holder = new WizardViewHolder();
            holder.viewType = 4;
            
            v = inflater.inflate(R.layout.adapter_cm_knowledge_sub_item_4, null);
            holder.title = (TextView)v.findViewById(R.id.item_title);
            holder.image = (AppIconImageView)v.findViewById(R.id.item_img_1);
            holder.image2 = (AppIconImageView)v.findViewById(R.id.item_img_2);
            holder.image3 = (AppIconImageView)v.findViewById(R.id.item_img_3);
            holder.section = (TextView)v.findViewById(R.id.item_section);
            v.setTag(holder);
        }else{
            holder = (WizardViewHolder) v.getTag();
        }
        // Three equal square thumbnails, each 90dp in pixels times scale.
        DensityUtil.setViewSize(holder.image, (int)(scale * thumbSize), (int)(scale * thumbSize));
        DensityUtil.setViewSize(holder.image2, (int)(scale * thumbSize), (int)(scale * thumbSize));
        DensityUtil.setViewSize(holder.image3, (int)(scale * thumbSize), (int)(scale * thumbSize));
        
        holder.section.setTextSize(sectionTextSize);
        holder.title.setTextSize(titleTextSize);
        
        DensityUtil.setViewMargin(holder.title, horizontalMargin, (int)(scale * DensityUtil.dp2px(16F)), horizontalMargin, -3);
        applyTitleColor(holder);
        bindStyle4(holder);
        return v;
    }
    
    /**
     * Fills the three thumbnails from the first three URLs in order; an empty URL skips only its
     * own image view.
     */
    private void bindStyle4(WizardViewHolder holder){
        holder.title.setText(item.getTitle());
        holder.section.setText(this.item.getSection());
        ArrayList<String> images = this.item.getImages();
        if(images != null){
            String url = images.get(0);
            if(!TextUtils.isEmpty(url)){
                holder.image.setImageUrl(url, 0, true);
            }
            url = images.get(1);
            if(!TextUtils.isEmpty(url)){
                holder.image2.setImageUrl(url, 0, true);
            }
            url = images.get(2);
            if(!TextUtils.isEmpty(url)){
                holder.image3.setImageUrl(url, 0, true);
            }
        }
    }
    
    private View buildStyle5View(LayoutInflater inflater, View view){
        View v = view;
        WizardViewHolder holder;
        if(v == null || needsRebuild(v, 5)){
            holder = new WizardViewHolder();
            holder.viewType = 5;
            
            // Text-only style: this holder gets no image views, so the item's images are not
            // shown.
            v = inflater.inflate(R.layout.adapter_cm_knowledge_sub_item_5, null);
            holder.title = (TextView)v.findViewById(R.id.item_title);
            holder.content = (TextView)v.findViewById(R.id.item_content);
            holder.section = (TextView)v.findViewById(R.id.item_section);
            v.setTag(holder);
        }else{
            holder = (WizardViewHolder) v.getTag();
        }
        holder.section.setTextSize(sectionTextSize);
        holder.content.setTextSize(contentTextSize);
        holder.title.setTextSize(titleTextSize);
        
        DensityUtil.setViewMargin(holder.title, horizontalMargin, (int)(scale * DensityUtil.dp2px(16F)), horizontalMargin, -3);
        DensityUtil.setViewMargin(holder.content, -3, (int)(scale * DensityUtil.dp2px(7F)), horizontalMargin, -3);
        applyTitleColor(holder);
        bindStyle5(holder);
        return v;
    }
    
    private void bindStyle5(WizardViewHolder holder){
        holder.title.setText(item.getTitle());
        holder.section.setText(this.item.getSection());
        holder.content.setText(item.getDetail());
    }
    
    private View buildStyle6View(LayoutInflater inflater, View view){
        View v = view;
        WizardViewHolder holder;
        if(v == null || needsRebuild(v, 6)){
            holder = new WizardViewHolder();
            holder.viewType = 6;
            
            v = inflater.inflate(R.layout.adapter_cm_knowledge_sub_item_6, null);
            holder.image = (AppIconImageView)v.findViewById(R.id.item_img);
            holder.title = (TextView)v.findViewById(R.id.item_title);
            holder.content = (TextView)v.findViewById(R.id.item_content);
            holder.section = (TextView)v.findViewById(R.id.item_section);
            holder.button = (Button)v.findViewById(R.id.item_button);
            // The holder is also the button's tag so onClick can reach the title of the same card.
            holder.button.setTag(holder);
            v.setTag(holder);
        }else{
            holder = (WizardViewHolder) v.getTag();
        }
        // Only style 6 makes this object a click listener, set on every bind so a reused view
        // opens the item it shows.
        holder.button.setOnClickListener(this);
        
        DensityUtil.setViewSize(holder.image, (int)(scale * bigImageSize), (int)(scale * bigImageSize)); 
        DensityUtil.setViewSize(holder.button, (int)(scale * DensityUtil.dp2px(68F)), (int)(scale * DensityUtil.dp2px(32F)));
        holder.button.setTextSize(DensityUtil.scaledTextSize(14.0F));
        holder.section.setTextSize(sectionTextSize);
        holder.content.setTextSize(contentTextSize);
        holder.title.setTextSize(titleTextSize);
        
        DensityUtil.setViewMargin(holder.title, horizontalMargin, (int)(scale * DensityUtil.dp2px(16F)), horizontalMargin, -3);
        DensityUtil.setViewMargin(holder.content, (int)(scale * DensityUtil.dp2px(12F)), -3, horizontalMargin, -3);
        DensityUtil.setViewMargin(holder.button, (int)(scale * DensityUtil.dp2px(12F)), -3, -3, -3);
        DensityUtil.setViewMargin(holder.image, horizontalMargin, (int)(scale * DensityUtil.dp2px(12F)), -3, -3);
        
        applyTitleColor(holder);
        bindStyle6(holder);
        return v;
    }
    
    private void bindStyle6(WizardViewHolder holder){
        holder.title.setText(item.getTitle());
        holder.section.setText(item.getSection());
        holder.content.setText(item.getDetail());
        // Unlike style 1, no fallback string is used, so an empty button text is shown as is.
        holder.button.setText(item.getButtonText());
        
        ArrayList<String> images = this.item.getImages();
        if(images != null){
            String url = images.get(0);
            if(!TextUtils.isEmpty(url)){
                holder.image.setImageUrl(url, 0, true);
            }
        }
    }
    
    /**
     * Handles the style 6 button. The first click sets clicked and saves it by content id, and
     * later clicks skip that write. Each click then grays the title through the holder stored as
     * the button's tag and runs the item's action.
     */
    @Override
    public void onClick(View view) {
        if(false == clicked){
            clicked = true;
            AppSettings.getInstance(context).setWizardItemClicked(item.getContentId());
        }
        WizardViewHolder holder = (WizardViewHolder)view.getTag();
        if(holder != null){//change title color
            holder.title.setTextColor(context.getResources().getColorStateList(R.color.cm_wizard_gray));
        }
        openAction();
    }
    
    /**
     * Gray when clicked and black otherwise. It runs on every bind because a recycled view may
     * still carry the color of the card it showed before. A null holder is ignored.
     */
    private void applyTitleColor(WizardViewHolder holder){
        if(holder != null){
            if(clicked){
                holder.title.setTextColor(context.getResources().getColorStateList(R.color.cm_wizard_gray));
            }else{
                holder.title.setTextColor(context.getResources().getColorStateList(R.color.cm_wizard_black));
            }
        }
    }
    
    /**
     * Records the click before running the action, so the reporter holds action 2 even if
     * recordImpression is called again later.
     */
    public void openAction(){
        recordClick();
        WizardActionHandler handler = new WizardActionHandler(item);
        handler.execute(context);
    }
    
    /**
     * Sets the action to 1 unless it is already 2, the value recordClick sets, so a click is never
     * overwritten. For example, recordImpression, then openAction, then recordImpression leaves
     * action 2.
     */
    public void recordImpression(){
        if(wizardReporter == null){
            wizardReporter = new WizardReporter();
        }
        if(wizardReporter.getAction() != 2){
            wizardReporter.setAction(1);
        }
    }
    
    private void recordClick(){
        if(wizardReporter == null){
            wizardReporter = new WizardReporter();
        }
        wizardReporter.setAction(2);
    }
    
    /**
     * Sends the collected action with the given type and the item's content id. Nothing is sent
     * until recordImpression or a click has created the reporter, or when item is null.
     */
    public void reportAction(int type){
    	if(wizardReporter != null && this.item != null){
    	    wizardReporter.setType(type);
    	    wizardReporter.setContentId(this.item.getContentId());
    	    wizardReporter.report();
    	}
    }
    
    /**
     * A view with no holder tag, or one built for another show type, must be inflated again; only
     * an exact viewType match is reused.
     */
    protected boolean needsRebuild(View v, int type) { 
        WizardViewHolder holder = (WizardViewHolder) v.getTag();
        if (holder != null) {
            return holder.viewType != type;
        }
        return true;
    } 
}
