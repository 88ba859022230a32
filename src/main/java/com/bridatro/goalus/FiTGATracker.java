/*
 * Sends Google Analytics events through the tracker from FiTApplication.getDefaultTracker, and
 * holds shared string constants for event categories and actions. Each event is labelled with
 * LoadManager's currentApp and carries the app language in custom dimension 1.
 */
package com.bridatro.goalus;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FiTGATracker {

    /**
     * Event category texts. They are not final, so an assignment anywhere changes every later read
     * of them.
     */
    public static String kGARegistration = "Registration";
    public static String kGAFriendInvite = "Friend Invite";
    public static String kGAMadeTransfer = "Made Transfer";
    public static String kGAStoreSpend = "Store Spend";
    public static String kGAExtraTeamSpend = "Extra Team Spend";
    public static String kGACreditCompSpend = "Credit Comp Spend";
    public static String kGAH2HLobbyChallengeInvite = "H2H Lobby Invite";
    public static String kGAH2HLobbyChallengeAccept = "H2H Lobby Accept";
    public static String kGAH2HChallengeInvited = "H2H Invite";
    public static String kGAH2HChallengeAccepted = "H2H Accept";
    public static String kGAEmergencyTransferSpend = "Emergency Transfer Spend";
    public static String kGAConfirmedTeam = "Confirmed Team";

    public static String kGAPartnerClick = "Partner Click";

    //actions
    public static String kGAParamEmail = "email";
    public static String kGAParamClick = "click";
    public static String kGAParamH2H = "h2h";
    public static String kGAParamSpend = "spend";

    public static String kGAParamFacebook = "facebook";
    public static String kGAParamH2HLobby = "h2hlobby";
    public static String kGAParamPitch = "pitch";
    public static String kGAParamConfirm = "confirm";
    public static String kGAParamMake = "make";


    public static void trackEvent(String category, String action, String value)
    {

        String label;
        int valueToSend;

        label = LoadManager.getInstance().currentApp;

        // A non-numeric or null value sends 0: "15" sends 15, while "1.5" or "abc" send 0.
        try {
            valueToSend = Integer.parseInt(value);
        } catch (NumberFormatException ne) {
            valueToSend = 0;
        }

        Tracker currentTracker = FiTApplication.getDefaultTracker(ApplicationContext.get());
        // An empty string replaces a null or empty label.
        currentTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel((label!=null && label.length() > 0) ? label : "")
                .setValue(valueToSend)
                .setCustomDimension(1, Utils.getAppLanguage(ApplicationContext.get()))
                .build());

    }

}
