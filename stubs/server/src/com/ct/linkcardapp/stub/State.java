/*
 * Stand-in for the LinkCard service (not the real service): the in-memory state of stubs/server,
 * seeded from stubs/server/seed.json. Tests read it through LinkCardServer.state().
 */
package com.ct.linkcardapp.stub;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class State {

    /** The string fields every card answer carries ("" when unset), so clients never read null. */
    static final String[] CARD_FIELDS = {"cardID", "userID", "personName", "companyName", "designation", "emailID",
            "mobNo", "landlineNo", "website", "location", "cardType", "colorCode", "logo", "banner", "scannedImage",
            "isPrimary", "isVerified", "isOfficial", "isRestrict", "companyId", "companySlogan", "notes", "introMsg",
            "sharedLocation", "sharedUrl", "shareLink", "facebookUrl", "twitterUrl", "linkedInUrl", "googleUrl",
            "skypeID", "youtubeUrl", "instagramUrl", "githubUrl", "tumblrUrl", "pinterestUrl", "flickrUrl",
            "soundCloudUrl", "snapchatUrl", "quoraUrl", "vineUrl", "whatsapp", "line", "baidu", "wechat", "created"};

    public static class User {
        public String userID, emailID, password, name, code, profilePic = "";
        public String isPremium = "0", isSubscribed = "0", autoForwardCard = "0", acceptCardFromEmail = "1",
                isNotiOn = "1", canAddCard = "1", changePassword = "0", language = "en";
        public String androidKey = "", accesstoken;
        public List<String> skills = new ArrayList<>();
        /** Set by sendRecvCard with flag 1 (visible to users nearby at latitude/longitude). */
        public boolean visible;
        public double latitude, longitude;
        /** Profiles of other users this user has opened (firstVisit is "1" only the first time). */
        public Set<String> visited = new HashSet<>();
    }

    /** A folder of a user's wallet; "1" (Scanned) and "2" (Shared) exist for every user. */
    public static class Folder {
        public String walletID, userID, name, companyId = "0", isActive = "1", created;
    }

    /** A card held in a user's wallet folder (a received, shared or scanned card). */
    public static class Share {
        public String shareID, userID, cardID, walletID, sharedBy, created, myNote = "";
        public int views;
    }

    /** A record of each share a user made (shareCardToOther, shareCard, shareCardTest). */
    public static class ShareLog {
        public String endpoint, userID, cardID, shareType, code, sharedVia, sharedTo, url;
        public List<String> recipients = new ArrayList<>();
    }

    public static class Notification {
        public String notificationID, userID, fromUserID, category, dataID, notification, shareType = "0",
                isRequested = "1", created;
        public boolean isRead;
    }

    public static class Skill {
        public String skillID, name;
    }

    public static class Experience {
        public String experienceID, userID, companyName, jobProfile, startDate, endDate;
    }

    public static class Feed {
        public String feedID, userID, description = "", link = "", type = "0", imageLink = "", created;
        public Set<String> likes = new HashSet<>();
    }

    public static class Event {
        public String eventID, userID, eventName, startDate, endDate, startTime, notes = "";
    }

    public static class Media {
        public String fileID, cardID, userID, fileName, fileType, fileLink, thumbnail = "", isActive = "1", created,
                updated;
    }

    public static class Click {
        public String userID, cardID, clickType, data, shareID;
    }

    public List<User> users = new ArrayList<>();
    /** Cards by cardID, each a map of its JSON fields (names as in the app's CardData). */
    public Map<String, Map<String, Object>> cards = new LinkedHashMap<>();
    public List<Folder> folders = new ArrayList<>();
    public List<Share> shares = new ArrayList<>();
    public List<ShareLog> shareLog = new ArrayList<>();
    public List<Notification> notifications = new ArrayList<>();
    public List<Skill> skills = new ArrayList<>();
    public List<Experience> experiences = new ArrayList<>();
    public List<Feed> feeds = new ArrayList<>();
    public List<Event> events = new ArrayList<>();
    public List<Media> media = new ArrayList<>();
    public List<Click> clicks = new ArrayList<>();
    /** Card ids for which a verification email was asked again. */
    public List<String> verificationEmails = new ArrayList<>();
    /** Company requests answered through updatecompanyRequest: companyID -> flag. */
    public Map<String, String> companyAnswers = new LinkedHashMap<>();
    /** Uploaded files by name, served back under www.profile-host.example/aaaaaaaaaa/bbbbbbbbbb/. */
    public transient Map<String, byte[]> files = new HashMap<>();
    /** Company logos by domain, served by the logo host. */
    public transient Map<String, byte[]> logos = new HashMap<>();
    /** The cards as the data file lists them (moved to cards on load). */
    List<Map<String, Object>> cardList;
    /** Text files of the data file, served as uploaded files (name -> content). */
    Map<String, String> seedFiles = new HashMap<>();
    int nextId = 1000;

    /** Reads the data file (seed.json) and the logos folder (logos/DOMAIN.png) of the given folder. */
    static State load(File dir) throws IOException {
        String json = new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8);
        State s = new Gson().fromJson(json, State.class);
        s.files = new HashMap<>();
        s.logos = new HashMap<>();
        for (Map<String, Object> c : s.cardList) {
            s.cards.put((String) c.get("cardID"), c);
        }
        s.cardList = null;
        for (Map.Entry<String, String> e : s.seedFiles.entrySet()) {
            s.files.put(e.getKey(), e.getValue().getBytes(StandardCharsets.UTF_8));
        }
        for (User u : s.users) {
            s.folders.add(0, s.folder(u.userID, "2", "Shared"));
            s.folders.add(0, s.folder(u.userID, "1", "Scanned"));
        }
        File[] logoFiles = new File(dir, "logos").listFiles();
        if (logoFiles != null) {
            for (File f : logoFiles) {
                s.logos.put(f.getName().replaceFirst("\\.png$", ""), Files.readAllBytes(f.toPath()));
                s.files.put(f.getName(), Files.readAllBytes(f.toPath()));
            }
        }
        return s;
    }

    private Folder folder(String userID, String walletID, String name) {
        Folder f = new Folder();
        f.userID = userID;
        f.walletID = walletID;
        f.name = name;
        f.created = now();
        return f;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    // ---- look-ups (also for tests) ----

    /** The user with this email address, user id or bucket code (case-insensitive), or null. */
    public synchronized User user(String key) {
        if (key == null) return null;
        for (User u : users) {
            if (key.equalsIgnoreCase(u.emailID) || key.equals(u.userID) || key.equalsIgnoreCase(u.code)) return u;
        }
        return null;
    }

    User byId(String userID) {
        for (User u : users) {
            if (u.userID.equals(userID)) return u;
        }
        return null;
    }

    /** The user of exactly this email address (user() also matches ids and bucket codes). */
    User byEmail(String email) {
        User u = user(email);
        return u != null && email.equalsIgnoreCase(u.emailID) ? u : null;
    }

    User byToken(String token) {
        for (User u : users) {
            if (token.equals(u.accesstoken)) return u;
        }
        return null;
    }

    /** Logs the user in on the server side (as processlogin does) and returns his access token. */
    public synchronized String tokenFor(String email) {
        User u = user(email);
        if (u.accesstoken == null) u.accesstoken = "tok-" + u.userID + "-" + UUID.randomUUID().toString().substring(0, 8);
        return u.accesstoken;
    }

    public synchronized Map<String, Object> card(String cardID) {
        return cardID == null ? null : cards.get(cardID);
    }

    /** The user's own cards (cardType "1"), primary first. */
    public synchronized List<Map<String, Object>> ownCards(String userID) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : cards.values()) {
            if (userID.equals(c.get("userID")) && "1".equals(c.get("cardType"))) {
                if ("1".equals(c.get("isPrimary"))) list.add(0, c);
                else list.add(c);
            }
        }
        return list;
    }

    public synchronized Map<String, Object> primaryCard(String userID) {
        List<Map<String, Object>> own = ownCards(userID);
        return own.isEmpty() ? null : own.get(0);
    }

    /** The folders of the user: Scanned, Shared, then his own in the order he made them. */
    public synchronized List<Folder> folders(String userID) {
        List<Folder> list = new ArrayList<>();
        for (Folder f : folders) {
            if (f.userID.equals(userID)) list.add(f);
        }
        return list;
    }

    public synchronized Folder folder(String userID, String walletID) {
        for (Folder f : folders) {
            if (f.userID.equals(userID) && f.walletID.equals(walletID)) return f;
        }
        return null;
    }

    /** What the user holds in his wallet; in the given folder only when walletID is not null. */
    public synchronized List<Share> sharesOf(String userID, String walletID) {
        List<Share> list = new ArrayList<>();
        for (Share s : shares) {
            if (s.userID.equals(userID) && (walletID == null || walletID.equals(s.walletID))) list.add(s);
        }
        return list;
    }

    /** The cards the user holds in the given folder (or in all folders when walletID is null). */
    public synchronized List<Map<String, Object>> walletCards(String userID, String walletID) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Share s : sharesOf(userID, walletID)) {
            list.add(cards.get(s.cardID));
        }
        return list;
    }

    public synchronized List<Notification> notificationsOf(String userID) {
        List<Notification> list = new ArrayList<>();
        for (Notification n : notifications) {
            if (n.userID.equals(userID)) list.add(0, n);
        }
        return list;
    }

    public synchronized List<Experience> experiencesOf(String userID) {
        List<Experience> list = new ArrayList<>();
        for (Experience e : experiences) {
            if (e.userID.equals(userID)) list.add(e);
        }
        return list;
    }

    public synchronized Skill skill(String skillID) {
        for (Skill s : skills) {
            if (s.skillID.equals(skillID)) return s;
        }
        return null;
    }

    public synchronized List<Event> eventsOf(String userID) {
        List<Event> list = new ArrayList<>();
        for (Event e : events) {
            if (e.userID.equals(userID)) list.add(e);
        }
        return list;
    }

    public synchronized List<Media> mediaOf(String cardID) {
        List<Media> list = new ArrayList<>();
        for (Media m : media) {
            if (m.cardID.equals(cardID)) list.add(m);
        }
        return list;
    }

    public synchronized Feed feed(String feedID) {
        for (Feed f : feeds) {
            if (f.feedID.equals(feedID)) return f;
        }
        return null;
    }

    // ---- changes ----

    /** Puts the card in the user's folder (a new wallet entry) unless he holds it there already. */
    synchronized Share give(String userID, String cardID, String walletID, String sharedBy) {
        for (Share s : sharesOf(userID, walletID)) {
            if (s.cardID.equals(cardID)) return s;
        }
        Share s = new Share();
        s.shareID = newId();
        s.userID = userID;
        s.cardID = cardID;
        s.walletID = walletID;
        s.sharedBy = sharedBy;
        s.created = now();
        shares.add(s);
        return s;
    }

    synchronized Notification notify(String userID, String fromUserID, String category, String dataID, String text) {
        Notification n = new Notification();
        n.notificationID = newId();
        n.userID = userID;
        n.fromUserID = fromUserID;
        n.category = category;
        n.dataID = dataID;
        n.notification = text;
        n.created = now();
        notifications.add(n);
        return n;
    }
}
