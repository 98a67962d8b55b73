/*
 * Stand-in for the LinkCard service (not the real service): the endpoints of stubs/server, each
 * answering from State with the JSON field names of the app's models (com.ct.linkcardapp.Util).
 * Status 1 is success; any other answer has status 0 and a message.
 */
package com.ct.linkcardapp.stub;

import com.ct.linkcardapp.stub.LinkCardServer.Request;
import com.ct.linkcardapp.stub.State.Event;
import com.ct.linkcardapp.stub.State.Experience;
import com.ct.linkcardapp.stub.State.Feed;
import com.ct.linkcardapp.stub.State.Folder;
import com.ct.linkcardapp.stub.State.Media;
import com.ct.linkcardapp.stub.State.Notification;
import com.ct.linkcardapp.stub.State.Share;
import com.ct.linkcardapp.stub.State.ShareLog;
import com.ct.linkcardapp.stub.State.Skill;
import com.ct.linkcardapp.stub.State.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Api {

    /** Form fields of updateCard/createCard that are not card fields. */
    private static final List<String> NOT_CARD_FIELDS = Arrays.asList("userID", "cardID", "walletID", "mobileDetails",
            "removeLogo", "removeBanner", "logoLink", "language", "accesstoken");
    /** Users within this distance (km) of each other are "nearby". */
    private static final double NEARBY_KM = 1.0;

    private final State state;
    private final LinkCardServer server;

    Api(State state, LinkCardServer server) {
        this.state = state;
        this.server = server;
    }

    /** Answers one endpoint; null for an unknown one (404). */
    Object call(String endpoint, Request req) {
        synchronized (state) {
            User u = null;
            if (req.token != null) {
                // A call that sends a token must send the token of its user.
                u = state.byToken(req.token);
                String userID = req.get("userID");
                if (u == null || (userID != null && !userID.isEmpty() && !userID.equals(u.userID))) {
                    return fail("Invalid access token, please log in again");
                }
            } else if (req.get("userID") != null) {
                u = state.byId(req.get("userID"));
            }
            switch (endpoint) {
                case "processlogin":
                    return processlogin(req);
                case "updateProfilePic":
                    return updateProfilePic(req, u);
            }
            if (u == null) {
                return isKnown(endpoint) ? fail("Please log in") : null;
            }
            switch (endpoint) {
                // cards
                case "getCards":
                    return getCards(req, u);
                case "getBadgeCount":
                    return badgeCount(u);
                case "addShareView":
                    return addShareView(req, u);
                case "updateSetting":
                    return updateSetting(req, u);
                case "getWallet":
                    return getWallet(req, u);
                case "createFolder":
                    return createFolder(req, u);
                case "updateFolder":
                    return updateFolder(req, u);
                case "removeFolder":
                    return removeFolder(req, u);
                case "moveCard":
                    return moveCard(req, u);
                case "changeToPrimCard":
                    return changeToPrimCard(req, u);
                case "removeCard":
                    return removeCard(req, u);
                case "resendCardVerificationEmail":
                    return resendVerification(req, u);
                case "addClick":
                    return addClick(req, u);
                case "getCardById":
                    return getCardById(req, u);
                case "getCardByEmail":
                    return getCardByEmail(req, u);
                case "createCard":
                    return createCard(req, u);
                case "updateCard":
                    return updateCard(req, u);
                // profile
                case "getUserProfile":
                    return getUserProfile(req, u);
                case "getSkills":
                    return getSkills(req);
                case "addSkill":
                    return addSkill(req);
                case "updateUser":
                    return updateUser(req, u);
                case "addExperience":
                case "updateExperience":
                    return saveExperience(req, u, endpoint.equals("addExperience"));
                case "removeExperience":
                    return removeExperience(req, u);
                case "logout":
                    u.accesstoken = null;
                    return ok("Logged out");
                case "changeLanguage":
                    u.language = req.str("language");
                    return ok("Language changed");
                // sharing
                case "shareCardToOther":
                case "shareCard":
                case "shareCardTest":
                    return share(endpoint, req, u);
                case "getShareCardUrl":
                    return getShareCardUrl(req, u);
                case "sendRecvCard":
                case "getNearByUsers":
                    return nearby(req, u, endpoint.equals("sendRecvCard"));
                // notifications and posts
                case "getNotifications":
                    return getNotifications(u);
                case "shareCardByNotificationID":
                    return shareCardByNotification(req, u);
                case "updatecompanyRequest":
                    return updateCompanyRequest(req, u);
                case "getFeedByID":
                    return getFeedById(req, u);
                case "getFeeds":
                case "getCompanyFeeds":
                case "getMyFeeds":
                    return getFeeds(u, endpoint.equals("getMyFeeds"));
                case "likeFeed":
                    return likeFeed(req, u);
                case "deleteFeed":
                    return deleteFeed(req, u);
                case "addFeed":
                case "updateFeed":
                    return saveFeed(req, u, endpoint.equals("addFeed"));
                // media and events
                case "getMediaFiles":
                    return getMediaFiles(req, u);
                case "deleteMedia":
                    return deleteMedia(req, u);
                case "uploadMedia":
                    return uploadMedia(req, u);
                case "createEvent":
                case "updateEvent":
                    return saveEvent(req, u, endpoint.equals("createEvent"));
                case "deleteEvent":
                    return deleteEvent(req, u);
                case "getEventByID":
                    return getEventById(req, u);
                case "getEvents":
                case "getEventByDate":
                    return getEvents(req, u);
                default:
                    return null;
            }
        }
    }

    private static boolean isKnown(String endpoint) {
        return !endpoint.isEmpty() && Character.isLowerCase(endpoint.charAt(0));
    }

    // ---- answers ----

    static Map<String, Object> ok(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("message", message);
        return m;
    }

    static Map<String, Object> ok(String message, String key, Object value) {
        Map<String, Object> m = ok(message);
        m.put(key, value);
        return m;
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        m.put("message", message);
        return m;
    }

    /** A stored file name as the address it is served at; full addresses stay as they are. */
    private String url(String value) {
        if (value == null || value.isEmpty() || value.startsWith("http")) return value == null ? "" : value;
        return server.fileUrl(value);
    }

    /** Stores an uploaded file and returns its address. */
    private String store(Request req, String part) {
        String original = req.fileNames.get(part);
        String name = state.newId() + "_" + (original == null || original.isEmpty() ? part : original)
                .replaceAll("[^A-Za-z0-9._-]", "_");
        state.files.put(name, req.files.get(part));
        return server.fileUrl(name);
    }

    private Map<String, Object> userData(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userID", u.userID);
        m.put("name", u.name);
        m.put("emailID", u.emailID);
        m.put("code", u.code);
        m.put("profilePic", url(u.profilePic));
        m.put("banner", "");
        m.put("isPremium", u.isPremium);
        m.put("isSubscribed", u.isSubscribed);
        m.put("autoForwardCard", u.autoForwardCard);
        m.put("acceptCardFromEmail", u.acceptCardFromEmail);
        m.put("isNotiOn", u.isNotiOn);
        return m;
    }

    /** A card as the app's CardData reads it; with the wallet entry (shareID, walletID) it is held under. */
    private Map<String, Object> cardJson(Map<String, Object> card, Share share) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String field : State.CARD_FIELDS) {
            m.put(field, "");
        }
        m.put("isPrimary", "0");
        m.put("isVerified", "1");
        m.put("isOfficial", "0");
        m.put("isRestrict", "0");
        m.put("companyId", "0");
        m.putAll(card);
        for (String image : new String[]{"logo", "banner", "scannedImage"}) {
            m.put(image, url((String) m.get(image)));
        }
        if ("".equals(m.get("shareLink"))) m.put("shareLink", server.baseUrl() + "www.cardservice.example/card/" + m.get("cardID"));
        m.put("walletID", share == null ? "0" : share.walletID);
        m.put("directoryID", share == null ? "0" : share.walletID);
        if (share != null) {
            m.put("shareID", share.shareID);
        }
        User owner = state.user((String) card.get("userID"));
        if (owner != null) {
            m.put("name", owner.name);
            m.put("profilePic", url(owner.profilePic));
        }
        return m;
    }

    /** The card as this user sees it: under his wallet entry for it, if he holds it. */
    private Map<String, Object> cardFor(Map<String, Object> card, User u) {
        for (Share s : state.sharesOf(u.userID, null)) {
            if (s.cardID.equals(card.get("cardID"))) return cardJson(card, s);
        }
        return cardJson(card, null);
    }

    private List<Map<String, Object>> cardsJson(List<Share> shares) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Share s : shares) {
            list.add(cardJson(state.cards.get(s.cardID), s));
        }
        return list;
    }

    // ---- login ----

    private Object processlogin(Request req) {
        User u = state.byEmail(req.str("emailID").trim());
        if (u == null || !u.password.equals(req.str("password"))) {
            return fail("Invalid email or password");
        }
        if (req.get("androidKey") != null) u.androidKey = req.get("androidKey");
        Map<String, Object> m = ok("Login successful");
        m.put("userID", u.userID);
        m.put("accesstoken", state.tokenFor(u.emailID));
        m.put("personName", u.name);
        m.put("emailID", u.emailID);
        m.put("code", u.code);
        m.put("isSubscribed", u.isSubscribed);
        m.put("isPremium", u.isPremium);
        m.put("autoForwardCard", u.autoForwardCard);
        m.put("profilePic", url(u.profilePic));
        return m;
    }

    private Object updateProfilePic(Request req, User u) {
        if (!req.files.containsKey("file")) return fail("No file");
        String link = store(req, "file");
        if (u != null) u.profilePic = link;
        return ok("Profile picture updated", "profilePic", link);
    }

    // ---- cards and wallet ----

    /**
     * The user's cards: with walletID "0" and cardType "1" his own (primary first) and then the cards in
     * his Shared folder; with another walletID the cards in that folder; with walletID "0" and
     * cardType "0" all cards in his wallet (and, searching, his own). A searchKey keeps those whose name,
     * company or email holds it.
     */
    private Map<String, Object> getCards(Request req, User u) {
        String walletID = req.get("walletID") == null || req.str("walletID").isEmpty() ? "0" : req.get("walletID");
        List<Map<String, Object>> list = new ArrayList<>();
        if (walletID.equals("0") && req.str("cardType").equals("1")) {
            for (Map<String, Object> c : state.ownCards(u.userID)) {
                list.add(cardJson(c, null));
            }
            list.addAll(cardsJson(state.sharesOf(u.userID, "2")));
        } else if (walletID.equals("0")) {
            // a search finds the user's own cards too
            if (!req.str("searchKey").isEmpty()) {
                for (Map<String, Object> c : state.ownCards(u.userID)) {
                    list.add(cardJson(c, null));
                }
            }
            list.addAll(cardsJson(state.sharesOf(u.userID, null)));
        } else {
            if (state.folder(u.userID, walletID) == null) return fail("Folder not found");
            list.addAll(cardsJson(state.sharesOf(u.userID, walletID)));
        }
        String key = req.str("searchKey").toLowerCase();
        if (!key.isEmpty()) {
            list.removeIf(c -> !(((String) c.get("personName")).toLowerCase().contains(key)
                    || ((String) c.get("companyName")).toLowerCase().contains(key)
                    || ((String) c.get("emailID")).toLowerCase().contains(key)));
        }
        Map<String, Object> m = ok(list.isEmpty() ? "No cards found" : "Cards found");
        m.put("canAddCard", Integer.parseInt(u.canAddCard));
        m.put("changePassword", Integer.parseInt(u.changePassword));
        m.put("cardData", list);
        return m;
    }

    private Object badgeCount(User u) {
        int unread = 0;
        for (Notification n : state.notificationsOf(u.userID)) {
            if (!n.isRead) unread++;
        }
        return ok("Badge count", "badgeCount", String.valueOf(unread));
    }

    private Object addShareView(Request req, User u) {
        for (Share s : state.shares) {
            if (s.shareID.equals(req.get("shareID")) || (s.userID.equals(u.userID) && s.cardID.equals(req.get("shareID")))) {
                s.views++;
                return ok("View added");
            }
        }
        return ok("View added");
    }

    private Object updateSetting(Request req, User u) {
        String flag = req.str("flag");
        switch (req.str("settingNo")) {
            case "1":
                u.autoForwardCard = flag;
                break;
            case "2":
                u.acceptCardFromEmail = flag;
                break;
            case "3":
                u.isNotiOn = flag;
                break;
            default:
                return fail("Unknown setting");
        }
        return ok("Setting updated");
    }

    private List<Map<String, Object>> walletData(User u, String searchKey) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Folder f : state.folders(u.userID)) {
            if (searchKey != null && !f.name.toLowerCase().contains(searchKey.toLowerCase())) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("walletID", f.walletID);
            m.put("userID", f.userID);
            m.put("name", f.name);
            m.put("cardsCount", String.valueOf(state.sharesOf(u.userID, f.walletID).size()));
            m.put("isActive", f.isActive);
            m.put("companyId", f.companyId);
            m.put("created", f.created);
            list.add(m);
        }
        return list;
    }

    private Object getWallet(Request req, User u) {
        return ok("Folders", "walletData", walletData(u, req.get("searchKey")));
    }

    private Folder folderNamed(User u, String name) {
        for (Folder f : state.folders(u.userID)) {
            if (f.name.equalsIgnoreCase(name)) return f;
        }
        return null;
    }

    /** A new folder of the user; the answer's walletData is the user's whole folder list. */
    private Object createFolder(Request req, User u) {
        String name = req.str("folderName").trim();
        if (name.isEmpty()) return fail("Please enter a folder name");
        if (folderNamed(u, name) != null) return fail("Folder already exists");
        Folder f = new Folder();
        f.walletID = state.newId();
        f.userID = u.userID;
        f.name = name;
        f.created = State.now();
        state.folders.add(f);
        Map<String, Object> m = ok("Folder created", "walletData", walletData(u, null));
        m.put("walletID", f.walletID);
        return m;
    }

    private Object updateFolder(Request req, User u) {
        Folder f = state.folder(u.userID, req.str("walletID"));
        String name = req.str("folderName").trim();
        if (f == null) return fail("Folder not found");
        if (f.walletID.equals("1") || f.walletID.equals("2")) return fail("This folder cannot be renamed");
        if (name.isEmpty()) return fail("Please enter a folder name");
        Folder same = folderNamed(u, name);
        if (same != null && same != f) return fail("Folder already exists");
        f.name = name;
        return ok("Folder updated", "walletData", walletData(u, null));
    }

    /** Removes the folder and the cards held in it. */
    private Object removeFolder(Request req, User u) {
        Folder f = state.folder(u.userID, req.str("walletID"));
        if (f == null) return fail("Folder not found");
        if (f.walletID.equals("1") || f.walletID.equals("2")) return fail("This folder cannot be deleted");
        state.folders.remove(f);
        state.shares.removeAll(state.sharesOf(u.userID, f.walletID));
        return ok("Folder deleted");
    }

    /** Moves the card from folder directoryID to folder walletID. */
    private Object moveCard(Request req, User u) {
        String to = req.str("walletID");
        if (state.folder(u.userID, to) == null) return fail("Folder not found");
        Share found = null;
        for (Share s : state.sharesOf(u.userID, null)) {
            if (s.cardID.equals(req.get("cardID")) && (found == null || s.walletID.equals(req.get("directoryID")))) found = s;
        }
        if (found == null) {
            // one of his own cards: he keeps a copy of it in that folder
            Map<String, Object> card = state.card(req.get("cardID"));
            if (card == null || !u.userID.equals(card.get("userID"))) return fail("Card not found");
            state.give(u.userID, req.get("cardID"), to, u.userID);
            return ok("Card moved successfully");
        }
        for (Share s : state.sharesOf(u.userID, to)) {
            if (s.cardID.equals(found.cardID) && s != found) state.shares.remove(s);
        }
        found.walletID = to;
        return ok("Card moved successfully");
    }

    private Object changeToPrimCard(Request req, User u) {
        Map<String, Object> card = state.card(req.get("cardID"));
        if (card == null || !u.userID.equals(card.get("userID")) || !"1".equals(card.get("cardType"))) {
            return fail("Card not found");
        }
        for (Map<String, Object> c : state.ownCards(u.userID)) {
            c.put("isPrimary", c == card ? "1" : "0");
        }
        Request list = new Request();
        list.fields.put("walletID", "0");
        list.fields.put("cardType", "1");
        Map<String, Object> m = getCards(list, u);
        m.put("message", "Primary card changed");
        return m;
    }

    /** With a shareID other than "0", takes the card out of the user's wallet; else deletes his own card. */
    private Object removeCard(Request req, User u) {
        String shareID = req.str("shareID");
        if (!shareID.isEmpty() && !shareID.equals("0")) {
            for (Share s : state.sharesOf(u.userID, null)) {
                if (s.shareID.equals(shareID)) {
                    state.shares.remove(s);
                    return ok("Card deleted");
                }
            }
            return fail("Card not found");
        }
        Map<String, Object> card = state.card(req.get("cardID"));
        if (card == null) return fail("Card not found");
        if (!u.userID.equals(card.get("userID"))) {
            List<Share> held = new ArrayList<>();
            for (Share s : state.sharesOf(u.userID, null)) {
                if (s.cardID.equals(card.get("cardID"))) held.add(s);
            }
            if (held.isEmpty()) return fail("Card not found");
            state.shares.removeAll(held);
            return ok("Card deleted");
        }
        if ("1".equals(card.get("isPrimary")) && "1".equals(card.get("cardType"))) {
            return fail("The primary card cannot be deleted");
        }
        state.cards.remove(card.get("cardID"));
        state.shares.removeIf(s -> s.cardID.equals(card.get("cardID")));
        return ok("Card deleted");
    }

    private Object resendVerification(Request req, User u) {
        Map<String, Object> card = state.card(req.get("cardID"));
        if (card == null || !u.userID.equals(card.get("userID"))) return fail("Card not found");
        state.verificationEmails.add(req.str("cardID"));
        return ok("Verification email sent to " + (req.str("emailID").isEmpty() ? card.get("emailID") : req.str("emailID")));
    }

    private Object addClick(Request req, User u) {
        State.Click c = new State.Click();
        c.userID = u.userID;
        c.cardID = req.str("cardID");
        c.clickType = req.str("clickType");
        c.data = req.str("data");
        c.shareID = req.str("shareID");
        state.clicks.add(c);
        return ok("Click added");
    }

    private Object getCardById(Request req, User u) {
        Map<String, Object> card = state.card(req.get("cardID"));
        if (card == null) return fail("Card not found");
        return ok("Card found", "data", cardFor(card, u));
    }

    private Object getCardByEmail(Request req, User u) {
        for (Map<String, Object> card : state.cards.values()) {
            if (req.str("emailID").equalsIgnoreCase((String) card.get("emailID"))) {
                return ok("Card found", "data", cardFor(card, u));
            }
        }
        return fail("Card not found");
    }

    /**
     * A new card: the user's own with cardType "1" and walletID "0" (primary when it is his first);
     * otherwise (a scanned card) his, held in the folder walletID or in Scanned.
     */
    private Object createCard(Request req, User u) {
        if (req.str("personName").trim().isEmpty()) return fail("Please enter a name");
        if (req.str("emailID").trim().isEmpty()) return fail("Please enter an email address");
        String cardType = req.str("cardType").isEmpty() ? "1" : req.str("cardType");
        String walletID = req.str("walletID").isEmpty() ? "0" : req.str("walletID");
        boolean own = cardType.equals("1") && walletID.equals("0");
        if (!own && !walletID.equals("0") && state.folder(u.userID, walletID) == null) return fail("Folder not found");
        if (own && !u.canAddCard.equals("1")) return fail("You cannot add more cards");
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("cardID", state.newId());
        card.put("userID", u.userID);
        for (Map.Entry<String, String> e : req.fields.entrySet()) {
            if (!NOT_CARD_FIELDS.contains(e.getKey())) card.put(e.getKey(), e.getValue() == null ? "" : e.getValue().trim());
        }
        card.put("cardType", cardType);
        card.put("isPrimary", own && state.primaryCard(u.userID) == null ? "1" : "0");
        card.put("isVerified", !own || req.str("emailID").trim().equalsIgnoreCase(u.emailID) ? "1" : "0");
        card.put("created", State.now());
        state.cards.put((String) card.get("cardID"), card);
        Share share = own ? null : state.give(u.userID, (String) card.get("cardID"), walletID.equals("0") ? "1" : walletID, u.userID);
        return ok("Card created", "cardData", cardJson(card, share));
    }

    /**
     * Changes the fields it is sent (form or multipart); multipart files: logo, banner, scannedImage;
     * logoLink sets the logo's address; removeLogo/removeBanner "1" clear them.
     */
    private Object updateCard(Request req, User u) {
        Map<String, Object> card = state.card(req.get("cardID"));
        if (card == null) return fail("Card not found");
        Share held = null;
        for (Share s : state.sharesOf(u.userID, null)) {
            if (s.cardID.equals(card.get("cardID"))) held = s;
        }
        if (!u.userID.equals(card.get("userID")) && held == null) return fail("Card not found");
        for (Map.Entry<String, String> e : req.fields.entrySet()) {
            if (!NOT_CARD_FIELDS.contains(e.getKey()) && e.getValue() != null) card.put(e.getKey(), e.getValue());
        }
        if (!req.str("logoLink").isEmpty()) card.put("logo", req.str("logoLink"));
        if (req.str("removeLogo").equals("1")) card.put("logo", "");
        if (req.str("removeBanner").equals("1")) card.put("banner", "");
        for (String image : new String[]{"logo", "banner", "scannedImage"}) {
            if (req.files.containsKey(image)) card.put(image, store(req, image));
        }
        return ok("Card updated", "cardData", cardJson(card, held));
    }

    // ---- profile ----

    private Map<String, Object> skillJson(Skill s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("skillID", s.skillID);
        m.put("name", s.name);
        return m;
    }

    private Map<String, Object> experienceJson(Experience e) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("experienceID", e.experienceID);
        m.put("userID", e.userID);
        m.put("companyName", e.companyName);
        m.put("jobProfile", e.jobProfile);
        m.put("startDate", e.startDate);
        m.put("endDate", e.endDate);
        return m;
    }

    private List<Map<String, Object>> experiencesJson(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Experience e : state.experiencesOf(u.userID)) {
            list.add(experienceJson(e));
        }
        return list;
    }

    /** The user's profile, or with friendID another user's (firstVisit "1" the first time he opens it). */
    private Object getUserProfile(Request req, User u) {
        User who = u;
        String firstVisit = "0";
        if (!req.str("friendID").isEmpty()) {
            who = state.byId(req.get("friendID"));
            if (who == null) return fail("User not found");
            if (who != u && u.visited.add(who.userID)) firstVisit = "1";
        }
        List<Map<String, Object>> skills = new ArrayList<>();
        for (String id : who.skills) {
            Skill s = state.skill(id);
            if (s != null) skills.add(skillJson(s));
        }
        Map<String, Object> m = ok("Profile", "userData", userData(who));
        m.put("skillData", skills);
        m.put("experiences", experiencesJson(who));
        m.put("firstVisit", firstVisit);
        return m;
    }

    private Object getSkills(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Skill s : state.skills) {
            if (s.name.toLowerCase().startsWith(req.str("key").trim().toLowerCase())) list.add(skillJson(s));
        }
        return ok("Skills", "skillData", list);
    }

    /** Adds a skill of this name to the list of skills (or finds it there); the user's skills stay as they are. */
    private Object addSkill(Request req) {
        String name = req.str("skill").trim();
        if (name.isEmpty()) return fail("Please enter a skill");
        for (Skill s : state.skills) {
            if (s.name.equalsIgnoreCase(name)) return ok("Skill exists", "skillData", skillJson(s));
        }
        Skill s = new Skill();
        s.skillID = state.newId();
        s.name = name;
        state.skills.add(s);
        return ok("Skill added", "skillData", skillJson(s));
    }

    /** A non-empty name renames the user; skills (when sent) replace his skills by a comma list of skill ids. */
    private Object updateUser(Request req, User u) {
        if (!req.str("name").trim().isEmpty()) u.name = req.str("name").trim();
        if (req.get("skills") != null) {
            List<String> ids = new ArrayList<>();
            for (String id : req.get("skills").split(",")) {
                id = id.trim();
                if (id.isEmpty() || ids.contains(id)) continue;
                if (state.skill(id) == null) return fail("Unknown skill " + id);
                ids.add(id);
            }
            u.skills = ids;
        }
        return ok("Profile updated", "userData", userData(u));
    }

    /** Dates "yyyy-MM-dd"; an endDate "0000-00-00" (or empty) means "till now". */
    private Object saveExperience(Request req, User u, boolean add) {
        if (req.str("companyName").trim().isEmpty() || req.str("jobProfile").trim().isEmpty()) {
            return fail("Please enter the company and the job profile");
        }
        Experience e = null;
        if (add) {
            e = new Experience();
            e.experienceID = state.newId();
            e.userID = u.userID;
            state.experiences.add(e);
        } else {
            for (Experience each : state.experiencesOf(u.userID)) {
                if (each.experienceID.equals(req.get("experienceID"))) e = each;
            }
            if (e == null) return fail("Experience not found");
        }
        e.companyName = req.str("companyName").trim();
        e.jobProfile = req.str("jobProfile").trim();
        e.startDate = req.str("startDate");
        e.endDate = req.str("endDate").isEmpty() ? "0000-00-00" : req.str("endDate");
        Map<String, Object> m = ok(add ? "Experience added" : "Experience updated", "data", experienceJson(e));
        m.put("experiences", experiencesJson(u));
        return m;
    }

    private Object removeExperience(Request req, User u) {
        for (Experience e : state.experiencesOf(u.userID)) {
            if (e.experienceID.equals(req.get("experienceID"))) {
                state.experiences.remove(e);
                return ok("Experience removed");
            }
        }
        return fail("Experience not found");
    }

    // ---- sharing ----

    private String shareUrl(String cardID, String shareID) {
        return server.baseUrl() + "www.cardservice.example/card/" + cardID + "?s=" + shareID;
    }

    /** The page a share link opens. */
    String cardPage(String cardID) {
        synchronized (state) {
            Map<String, Object> card = state.card(cardID.replaceFirst("\\?.*", ""));
            if (card == null) return "<html><body>Card not found</body></html>";
            return "<html><body><h1>" + card.get("personName") + "</h1><p>" + card.get("designation") + "</p><p>"
                    + card.get("companyName") + "</p><p>" + card.get("emailID") + "</p></body></html>";
        }
    }

    /** The password page: a form (email, new password); a POST of it sets that user's password. */
    String passwordPage(String method, Request req) {
        String form = "<html><body><form method=\"post\"><p>Email <input name=\"emailID\" type=\"email\"></p>"
                + "<p>New password <input name=\"password\" type=\"password\"></p><input type=\"submit\" value=\"Change\"></form></body></html>";
        if (!method.equals("POST")) return form;
        synchronized (state) {
            User u = state.byEmail(req.str("emailID").trim());
            if (u == null || req.str("password").isEmpty()) {
                return form.replace("<form", "<p>Unknown email or empty password</p><form");
            }
            u.password = req.str("password");
            return "<html><body><p>Password changed</p></body></html>";
        }
    }

    /**
     * shareCardToOther, shareCard and shareCardTest: the card reaches, in their Shared folder and with a
     * notification, each user whose bucket code is in "code" (a comma list), or, with shareType "1", the
     * user whose email is "sharedTo" (if he accepts cards by email). shareCardTest sends the sender's
     * primary card when cardID is not his. The answer carries the share url and message.
     */
    private Object share(String endpoint, Request req, User u) {
        Map<String, Object> card = state.card(req.get("cardID"));
        if (endpoint.equals("shareCardTest") && (card == null || !u.userID.equals(card.get("userID")))) {
            card = state.primaryCard(u.userID);
        }
        if (card == null) return fail("Card not found");
        String cardID = (String) card.get("cardID");
        List<User> recipients = new ArrayList<>();
        for (String code : req.str("code").split(",")) {
            code = code.trim();
            if (code.isEmpty()) continue;
            User to = null;
            for (User each : state.users) {
                if (code.equalsIgnoreCase(each.code) || (endpoint.equals("shareCardTest") && code.equalsIgnoreCase(each.emailID))) {
                    to = each;
                }
            }
            if (to == null) return fail("No user found with the code " + code);
            if (to == u) return fail("You cannot share a card with yourself");
            recipients.add(to);
        }
        if (req.str("shareType").equals("1") && !req.str("sharedTo").isEmpty()) {
            User to = state.byEmail(req.str("sharedTo").trim());
            if (to != null && to != u && to.acceptCardFromEmail.equals("1") && !recipients.contains(to)) {
                recipients.add(to);
            }
        }
        ShareLog log = new ShareLog();
        log.endpoint = endpoint;
        log.userID = u.userID;
        log.cardID = cardID;
        log.shareType = req.str("shareType");
        log.code = req.str("code");
        log.sharedVia = req.str("sharedVia");
        log.sharedTo = req.str("sharedTo");
        log.url = shareUrl(cardID, state.newId());
        for (User to : recipients) {
            deliver(u, to, cardID);
            log.recipients.add(to.userID);
        }
        state.shareLog.add(log);
        String intro = (String) card.get("introMsg");
        String message = (intro == null || intro.isEmpty() ? "Hello, nice to meet you. Open the link to see my card" : intro)
                + ": " + log.url;
        Map<String, Object> m = ok(recipients.isEmpty() ? "Card shared successfully" : "Card shared with "
                + recipients.size() + (recipients.size() == 1 ? " user" : " users"));
        m.put("url", log.url);
        m.put("shareMessage", message);
        return m;
    }

    /** The card reaches the user's Shared folder with a notification; with auto-forward on, his primary card goes back. */
    private void deliver(User from, User to, String cardID) {
        state.give(to.userID, cardID, "2", from.userID);
        state.notify(to.userID, from.userID, "2", cardID, "shared a card with you");
        Map<String, Object> back = state.primaryCard(to.userID);
        if (to.autoForwardCard.equals("1") && back != null) {
            state.give(from.userID, (String) back.get("cardID"), "2", to.userID);
            state.notify(from.userID, to.userID, "2", (String) back.get("cardID"), "shared a card with you").shareType = "1";
        }
    }

    private Object getShareCardUrl(Request req, User u) {
        Map<String, Object> card = state.card(req.get("cardID"));
        if (card == null) return fail("Card not found");
        String shareID = state.newId();
        Map<String, Object> m = ok("Share url");
        m.put("url", shareUrl((String) card.get("cardID"), shareID));
        m.put("shareID", shareID);
        return m;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * sendRecvCard: flag "1" makes the user visible at latitude/longitude, "0" not visible. Both answer
     * with the other visible users within 1 km of that position (usersList) and their primary cards (cards).
     * With flag "1" each card the user does not hold yet goes to his Shared folder (the answer carries its shareID).
     */
    private Object nearby(Request req, User u, boolean sendRecv) {
        double lat, lon;
        try {
            lat = Double.parseDouble(req.str("latitude"));
            lon = Double.parseDouble(req.str("longitude"));
        } catch (NumberFormatException e) {
            return fail("Location not found");
        }
        if (sendRecv) {
            u.visible = req.str("flag").equals("1");
            u.latitude = lat;
            u.longitude = lon;
        }
        List<Map<String, Object>> users = new ArrayList<>();
        List<Map<String, Object>> cards = new ArrayList<>();
        for (User other : state.users) {
            if (other == u || !other.visible || km(lat, lon, other.latitude, other.longitude) > NEARBY_KM) continue;
            users.add(userData(other));
            Map<String, Object> card = state.primaryCard(other.userID);
            if (card != null && sendRecv && u.visible && !cardFor(card, u).containsKey("shareID")) {
                state.give(u.userID, (String) card.get("cardID"), "2", other.userID);
            }
            if (card != null) cards.add(cardFor(card, u));
        }
        Map<String, Object> m = ok(users.isEmpty() ? "No users nearby" : "Users nearby");
        m.put("usersList", users);
        m.put("cards", cards);
        return m;
    }

    // ---- notifications and posts ----

    private Object getNotifications(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Notification n : state.notificationsOf(u.userID)) {
            User from = state.user(n.fromUserID);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("notificationID", n.notificationID);
            m.put("userID", n.fromUserID);
            m.put("name", from == null ? "" : from.name);
            m.put("profilePic", from == null ? "" : url(from.profilePic));
            m.put("notification", n.notification);
            m.put("category", n.category);
            m.put("dataID", n.dataID);
            m.put("shareType", n.shareType);
            m.put("isRequested", n.isRequested);
            m.put("isRead", n.isRead ? "1" : "0");
            m.put("created", n.created);
            list.add(m);
            n.isRead = true;
        }
        return ok(list.isEmpty() ? "No notifications" : "Notifications", "notifications", list);
    }

    /** Shares the user's primary card with the sender of the notification. */
    private Object shareCardByNotification(Request req, User u) {
        Notification n = null;
        for (Notification each : state.notificationsOf(u.userID)) {
            if (each.notificationID.equals(req.get("notificationID"))) n = each;
        }
        if (n == null) return fail("Notification not found");
        User to = state.user(n.fromUserID);
        Map<String, Object> card = state.primaryCard(u.userID);
        if (to == null || card == null) return fail("No card to share");
        state.give(to.userID, (String) card.get("cardID"), "2", u.userID);
        state.notify(to.userID, u.userID, "2", (String) card.get("cardID"), "shared a card with you");
        n.shareType = "2";
        return ok("Card shared with " + to.name);
    }

    /** Answers a company request (notification category 4): flag "1" accepts (isRequested "0"), "0" rejects ("2"). */
    private Object updateCompanyRequest(Request req, User u) {
        String flag = req.str("flag");
        if (!flag.equals("0") && !flag.equals("1")) return fail("Unknown answer");
        Notification n = null;
        for (Notification each : state.notificationsOf(u.userID)) {
            if (each.category.equals("4") && each.dataID.equals(req.get("companyID"))) n = each;
        }
        if (n == null) return fail("Request not found");
        n.isRequested = flag.equals("1") ? "0" : "2";
        state.companyAnswers.put(req.str("companyID"), flag);
        return ok(flag.equals("1") ? "Request accepted" : "Request rejected");
    }

    private Map<String, Object> feedJson(Feed f, User viewer) {
        User author = state.user(f.userID);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("feedID", f.feedID);
        m.put("userID", f.userID);
        m.put("name", author == null ? "" : author.name);
        m.put("profilePic", author == null ? "" : url(author.profilePic));
        m.put("description", f.description);
        m.put("link", f.link);
        m.put("type", f.type);
        m.put("imageLink", url(f.imageLink));
        m.put("likeCount", String.valueOf(f.likes.size()));
        m.put("isLiked", f.likes.contains(viewer.userID) ? "1" : "0");
        m.put("created", f.created);
        return m;
    }

    private Object getFeedById(Request req, User u) {
        Feed f = state.feed(req.str("feedID"));
        if (f == null) return fail("Post not found");
        return ok("Post", "data", feedJson(f, u));
    }

    private Object getFeeds(User u, boolean mine) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Feed f : state.feeds) {
            if (!mine || f.userID.equals(u.userID)) list.add(0, feedJson(f, u));
        }
        Map<String, Object> m = ok("Posts", "feedsData", list);
        m.put("isSubscribed", Integer.parseInt(u.isSubscribed));
        return m;
    }

    /** flag "1" likes the post, "0" unlikes it; the answer carries likeCount. */
    private Object likeFeed(Request req, User u) {
        Feed f = state.feed(req.str("feedID"));
        if (f == null) return fail("Post not found");
        if (req.str("flag").equals("1")) {
            if (f.likes.add(u.userID) && !f.userID.equals(u.userID)) {
                state.notify(f.userID, u.userID, "1", f.feedID, "liked your post");
            }
        } else {
            f.likes.remove(u.userID);
        }
        return ok(req.str("flag").equals("1") ? "Liked" : "Unliked", "likeCount", String.valueOf(f.likes.size()));
    }

    private Object deleteFeed(Request req, User u) {
        Feed f = state.feed(req.str("feedID"));
        if (f == null || !f.userID.equals(u.userID)) return fail("Post not found");
        state.feeds.remove(f);
        return ok("Post deleted");
    }

    /** addFeed/updateFeed (multipart): description, link, type (who sees it), feedImage; updateFeed also feedID. */
    private Object saveFeed(Request req, User u, boolean add) {
        Feed f;
        if (add) {
            if (req.str("type").isEmpty()) return fail("Please choose who can see the post");
            if (req.str("description").trim().isEmpty() && req.str("link").isEmpty() && !req.files.containsKey("feedImage")) {
                return fail("Please write something");
            }
            f = new Feed();
            f.feedID = state.newId();
            f.userID = u.userID;
            f.created = State.now();
            state.feeds.add(f);
        } else {
            f = state.feed(req.str("feedID"));
            if (f == null || !f.userID.equals(u.userID)) return fail("Post not found");
        }
        if (req.get("description") != null) f.description = req.get("description");
        if (req.get("link") != null) f.link = req.get("link");
        if (!req.str("type").isEmpty()) f.type = req.str("type");
        if (req.files.containsKey("feedImage")) f.imageLink = store(req, "feedImage");
        return ok(add ? "Post added" : "Post updated", "feedData", feedJson(f, u));
    }

    // ---- media and events ----

    private Map<String, Object> mediaJson(Media m) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("fileID", m.fileID);
        j.put("cardID", m.cardID);
        j.put("userID", m.userID);
        j.put("fileName", m.fileName);
        j.put("fileType", m.fileType);
        j.put("fileLink", url(m.fileLink));
        j.put("thumbnail", url(m.thumbnail));
        j.put("isActive", m.isActive);
        j.put("created", m.created);
        j.put("updated", m.updated);
        return j;
    }

    private Object getMediaFiles(Request req, User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Media m : state.mediaOf(req.str("cardID"))) {
            list.add(mediaJson(m));
        }
        return ok(list.isEmpty() ? "No media" : "Media", "mediaData", list);
    }

    private Object deleteMedia(Request req, User u) {
        for (Media m : state.media) {
            if (m.fileID.equals(req.get("fileID")) && m.userID.equals(u.userID)) {
                state.media.remove(m);
                return ok("Media deleted");
            }
        }
        return fail("Media not found");
    }

    /** uploadMedia (multipart): media (the file), thumbnail, cardID, fileType. */
    private Object uploadMedia(Request req, User u) {
        Map<String, Object> card = state.card(req.get("cardID"));
        if (card == null || !u.userID.equals(card.get("userID"))) return fail("Card not found");
        if (!req.files.containsKey("media") || req.files.get("media").length == 0) return fail("No file");
        Media m = new Media();
        m.fileID = state.newId();
        m.cardID = req.str("cardID");
        m.userID = u.userID;
        m.fileName = req.fileNames.get("media");
        m.fileType = req.str("fileType");
        m.fileLink = store(req, "media");
        if (req.files.containsKey("thumbnail")) m.thumbnail = store(req, "thumbnail");
        m.created = m.updated = State.now();
        state.media.add(m);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(mediaJson(m));
        return ok("Media uploaded", "mediaData", list);
    }

    private Map<String, Object> eventJson(Event e) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("eventID", e.eventID);
        m.put("userID", e.userID);
        m.put("eventName", e.eventName);
        m.put("startDate", e.startDate);
        m.put("endDate", e.endDate);
        m.put("startTime", e.startTime);
        m.put("notes", e.notes);
        return m;
    }

    private Event event(Request req, User u) {
        for (Event e : state.eventsOf(u.userID)) {
            if (e.eventID.equals(req.get("eventID"))) return e;
        }
        return null;
    }

    /** createEvent/updateEvent: eventName, startDate, endDate, startTime, notes; the answer's eventData holds the event. */
    private Object saveEvent(Request req, User u, boolean add) {
        if (req.str("eventName").trim().isEmpty()) return fail("Please enter the event name");
        Event e;
        if (add) {
            e = new Event();
            e.eventID = state.newId();
            e.userID = u.userID;
            state.events.add(e);
        } else {
            e = event(req, u);
            if (e == null) return fail("Event not found");
        }
        e.eventName = req.str("eventName").trim();
        // Kept as yyyy-MM-dd whether or not the form padded month and day ("2030-1-5")
        e.startDate = req.str("startDate").replaceAll("-(\\d)(?!\\d)", "-0$1");
        e.endDate = req.str("endDate").replaceAll("-(\\d)(?!\\d)", "-0$1");
        e.startTime = req.str("startTime");
        e.notes = req.str("notes");
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(eventJson(e));
        return ok(add ? "Event created" : "Event updated", "eventData", list);
    }

    private Object deleteEvent(Request req, User u) {
        Event e = event(req, u);
        if (e == null) return fail("Event not found");
        state.events.remove(e);
        return ok("Event deleted");
    }

    private Object getEventById(Request req, User u) {
        Event e = event(req, u);
        if (e == null) return fail("Event not found");
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(eventJson(e));
        return ok("Event", "data", list);
    }

    /** getEvents: the events starting in month/year; getEventByDate: those on date (yyyy-MM-dd). */
    private Object getEvents(Request req, User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        String date = req.str("date");
        String month = req.str("year") + "-" + (req.str("month").length() == 1 ? "0" : "") + req.str("month") + "-";
        for (Event e : state.eventsOf(u.userID)) {
            String end = e.endDate == null || e.endDate.isEmpty() ? e.startDate : e.endDate;
            boolean match = req.get("date") != null
                    ? e.startDate.compareTo(date) <= 0 && end.compareTo(date) >= 0
                    : e.startDate.startsWith(month);
            if (match) list.add(eventJson(e));
        }
        return ok(list.isEmpty() ? "No events" : "Events", "eventData", list);
    }
}
