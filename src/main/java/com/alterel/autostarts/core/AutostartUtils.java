/*
 * Converts between lists of broadcast actions and bit masks in which bit i stands for
 * AutostartDefine.ACTIONS[i], and turns actions into display strings. It also checks lists against
 * the known actions and reads PackageManager component states. All helpers are static and keep no
 * state; the bit and label mappings rely on ACTIONS keeping its order.
 */
package com.alterel.autostarts.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alterel.lite_cn.R;
import com.platform.support.PlatformSupport;
import com.ixvatra.security.config.ServiceConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutostartUtils {

    /**
     * Example: bits 5 (binary 101) gives ACTIONS[0] and ACTIONS[2]. Zero gives null rather than an
     * empty list, and bits at or above ACTIONS.length are ignored.
     */
    public static List bitsToActions(int bits) {
        ArrayList actions = null;
        if (0 != bits) {
            actions = new ArrayList();
            int length = AutostartDefine.ACTIONS.length;
            for (int index = 0; index < length; index++) {
                if (((1 << index) & bits) == (1 << index)) {
                    actions.add(AutostartDefine.ACTIONS[index]);
                }
            }
        }
        return actions;
    }

    /**
     * Inverse of bitsToActions: strings not in ACTIONS are dropped and duplicates set the same
     * bit. Example: [ACTIONS[1], ACTIONS[3]] gives 2 + 8 = 10; null or empty gives 0.
     */
    public static int actionsToBits(List list) {
        int bits = 0;
        if (!(list == null || list.size() <= 0)) {
            int length = AutostartDefine.ACTIONS.length;
            for (int index = 0; index < length; index++) {
                if (list.contains(AutostartDefine.ACTIONS[index])) {
                    bits |= 1 << index;
                }
            }
        }
        return bits;
    }

    /**
     * Returns null for a null context or an empty list. Otherwise labels come out in ACTIONS
     * order, not the list's order, and empty strings are skipped.
     */
    public static List actionLabels(Context context, List list) {
        String label;
        List labels = null;
        if (!(context == null || list == null || list.size() <= 0)) {
            // Label resources in the same order as AutostartDefine.ACTIONS
            int[] labelIds = new int[]{R.string.autostart_action_boot_completed, R.string.autostart_action_connectivity_change, R.string.autostart_action_media_eject, R.string.autostart_action_media_mounted, R.string.autostart_action_package_changed, R.string.autostart_action_package_added, R.string.autostart_action_package_removed, R.string.autostart_action_package_replaced, R.string.autostart_action_any_data_state, R.string.autostart_action_new_outgoing_call, R.string.autostart_action_phone_state, R.string.autostart_action_user_present, R.string.autostart_action_wifi_connect_state_change, R.string.autostart_action_wifi_state_changed, R.string.autostart_action_time_set, R.string.autostart_action_bluetooth_state_changed, R.string.autostart_action_action_power_connected, R.string.autostart_action_action_power_disconnected, R.string.autostart_action_sec_home_resume, R.string.autostart_action_memo_verify_samsungaccount};
            // When the two arrays differ in length the index pairing does not hold, so the method
            // returns null instead of mislabelled actions.
            if (labelIds.length == AutostartDefine.ACTIONS.length) {
                labels = new ArrayList();
                if (!(list == null || list.size() <= 0)) {
                    int length = AutostartDefine.ACTIONS.length;
                    for (int i = 0; i < length; i++) {
                        if (list.contains(AutostartDefine.ACTIONS[i])) {
                            label = context.getString(labelIds[i]);
                            if (!TextUtils.isEmpty(label)) {
                                labels.add(label);
                            }
                        }
                    }
                }
            }
        }
        return labels;
    }

    /**
     * Matches without regard to case, unlike isIgnoredAction, and returns true at the first list
     * entry that equals any known action.
     */
    public static boolean hasKnownAction(List list) {
        boolean found = false;
        if (!(list == null || list.isEmpty())) {
            List knownActions = AutostartDefine.getKnownActions();
            if (!(knownActions == null || knownActions.isEmpty())) {
                Iterator iterator = list.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    String action = (String) iterator.next();
                    Iterator knownIterator = knownActions.iterator();
                    while (knownIterator.hasNext()) {
                        if (((String) knownIterator.next()).equalsIgnoreCase(action)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Only DEFAULT and ENABLED count as enabled; every other state, including the disabled-user
     * and disabled-until-used ones, gives false.
     */
    public static boolean isComponentEnabled(int componentState) {
        boolean enabled;
        switch (componentState) {
            case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
            case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                enabled = true;
                break;
            default:
                enabled = false;
                break;
        }
        return enabled;
    }

    /**
     * Both the platform support check and the service config flag must be true.
     */
    public static boolean isFeatureAvailable() {
        return PlatformSupport.isSupported() && ServiceConfig.getInstance().isFeatureEnabled();
    }
}
