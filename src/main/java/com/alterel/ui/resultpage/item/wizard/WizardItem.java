/*
 * Holds one card's fields as set by the data-file parser, with show and action parameters, images
 * and texts kept as given. matchesSource is its only logic, testing the source bitmask against a
 * group number.
 */
package com.alterel.ui.resultpage.item.wizard;

import java.util.ArrayList;
import java.util.Map;

/**
 * One wizard or survey card as read from the data file.
 */
public class WizardItem {
    /**
     * Bitmask of the groups the card is for.
     */
    private int source;
    private int contentId;
    private int showType;
    private int actionType;
    private String title;
    private String detail;
    private String section;
    private String buttonText;
    private ArrayList<String> showParams;
    private ArrayList<String> images;
    private Map<String, String> actionParams;

    /**
     * The source mask keeps group 3 as bit 4 (see WizardDataManager.parseItems); groups 1 and 2
     * are their own bits.
     */
    public boolean matchesSource(int group) {
        // Example: source 5 (bits 1 and 4) matches groups 1 and 3 but not group 2, since group 3
        // is tested as mask 4. Any other group number is used as the mask itself, so group 0 never
        // matches.
        return (source & (group == 3 ? 4 : group)) != 0;
    }

    public void setSource(int source) { this.source = source; }
    public int getContentId() { return contentId; }
    public void setContentId(int contentId) { this.contentId = contentId; }
    public int getShowType() { return showType; }
    public void setShowType(int showType) { this.showType = showType; }
    public int getActionType() { return actionType; }
    public void setActionType(int actionType) { this.actionType = actionType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }
    public String getSection() { return section; }
    public void setSection(String section) { this.section = section; }
    public String getButtonText() { return buttonText; }
    public void setButtonText(String buttonText) { this.buttonText = buttonText; }
    public void setShowParams(ArrayList<String> showParams) { this.showParams = showParams; }
    public ArrayList<String> getImages() { return images; }
    public void setImages(ArrayList<String> images) { this.images = images; }
    public Map<String, String> getActionParams() { return actionParams; }
    public void setActionParams(Map<String, String> actionParams) { this.actionParams = actionParams; }
}
