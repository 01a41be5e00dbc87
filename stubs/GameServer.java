/*
 * A stand-in for the game server, for running and trying the client on one machine. It is not
 * the game server: it accepts any login, prints every message it receives, and answers the
 * requests that fetch data with what the data file holds (stubs/server-data.txt). It applies no
 * game rule: using, equipping, dropping, buying, combining are only printed.
 *
 * Start: java stubs/GameServer.java stubs/server-data.txt [port]    (or -Dport=...; default 19128)
 *
 * Messages both ways: command byte, 2-byte payload length, payload (Java DataOutputStream).
 * The client's commands are in game/NetClient.java, the server's in game/MessageHandler.java.
 */
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class GameServer {
    // Server to client (game/MessageHandler.java).
    static final int LOGIN_OK = 1, LOGIN_FAILED = 2, ITEMS = 3, SKILLS = 4, QUESTS = 5, NEWS = 6, MESSAGE = 7;
    static final int FRIENDS = 20, CHAT_LINE = 21, WORLDS = 22;
    static final int SHOP = 40, MARKET = 41, OPEN_LIST = 42, PLAYER_INFO = 43, PICK_LIST = 44, PROMPT = 45, VALUES = 46;
    static final int CLAN = 50, CLAN_LIST = 51, CLAN_MEMBERS = 52, NEARBY = 53, TOP_LIST = 54, FLAGS = 55;
    static final int HELP = 70;
    static final int STORAGE = 60, COMBINE = 61, COMBINE_RESULT = 62, TRADE = 63, TRADE_OFFER = 64;

    // Client to server (game/NetClient.java): name and payload layout, b byte, s short, i int,
    // u text (writeUTF); "*" repeats the last field to the end.
    static final Map<Integer, String[]> COMMANDS = new HashMap<>();
    static void command(int id, String name, String layout) { COMMANDS.put(id, new String[] { name, layout }); }
    static {
        command(1, "LOGIN", "name:u password:u");
        command(2, "CHAT", "text:u");
        command(3, "ITEM_ACTION", "op:b index:b");
        command(4, "FRIEND_ACTION", "op:b player:i");
        command(5, "UPGRADE", "row:i times:i");
        command(6, "WHISPER", "text:u player:i");
        command(7, "SLOT_ACTION", "op:b mode:b position:s");
        command(8, "CLAN_ACTION", "op:i text:u clan:i");
        command(9, "CLAN_TEXT", "op:b target:b text:u");
        command(10, "TRADE", "op:b player:i slot:b amount:i");
        command(11, "CONTAINER_ACTION", "op:b container:b index:b value:s");
        command(12, "MARKET", "op:b item:i kind:b value:i count:i");
        command(13, "SHOP", "op:b id:i");
        command(14, "FLAG", "op:b row:b");
        command(15, "FRIEND_REQUEST", "answer:b player:i");
        command(16, "MEMBER_ACTION", "member:i action:b");
        command(17, "ACCEPT_INVITATION", "event:i");
        command(18, "FRIEND_INFO", "player:i");
        command(19, "ANSWER_REQUEST", "event:i answer:b");
        command(20, "CLAIM_QUEST", "row:i");
        command(21, "EXTRA_UPGRADE", "");
        command(22, "GUILD_DATA", "op:i text:u clan:i");
        command(23, "GUILD_MEMBERS", "");
        command(24, "PLAYER_INFO", "name:u");
        command(25, "WORLD_LIST", "page:i world:i");
        command(26, "SEARCH_PLAYER", "name:u");
        command(27, "ENEMY_LIST", "op:b player:i");
        command(28, "EVENT_CHANNEL", "event:i");
        command(29, "CODE", "code:i");
        command(30, "GUILD_ACTION", "op:b target:b text:u");
        command(31, "STATUS", "first:b second:b");
        command(32, "PARTY_QUERY", "name:u");
        command(33, "REFRESH", "");
        command(34, "SERVER_PICK", "row:i");
        command(35, "SET_CHANNEL", "channel:b");
        command(36, "TOP_LIST_PENDING", "row:i");
        command(37, "SHOP_PICK", "row:i");
        command(38, "OPEN_PANEL", "kind:b");
        command(-50, "CLAN_MEMBERS", "clan:i");
        command(-71, "CHANNEL_TEXT", "text:u");
        command(-81, "COMBINE", "op:b count:b items:b*");
        command(-96, "TOP_LIST_PICK", "title:u row:b");
        command(-104, "CODE_ENTRY", "code:i");
        command(-107, "PRIVILEGED", "");
    }

    static Path dataFile;

    public static void main(String[] args) throws IOException {
        dataFile = Paths.get(args.length > 0 ? args[0] : "stubs/server-data.txt");
        int port = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("port", "19128"));
        ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        System.out.println("Stand-in game server on localhost:" + port + ", data from " + dataFile);
        int clients = 0;
        while (true) {
            Socket socket = server.accept();
            int number = ++clients;
            new Thread(() -> serve(socket, "client " + number)).start();
        }
    }

    static void serve(Socket socket, String who) {
        System.out.println(who + " connected");
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            while (true) {
                int command = in.readByte();
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                String[] known = COMMANDS.get(command);
                System.out.println(who + ": " + (known == null ? "command " + command : known[0]) + " " + decode(known, payload));
                if (command == 1) {
                    DataInputStream p = new DataInputStream(new ByteArrayInputStream(payload));
                    sendLogin(out, p.readUTF());
                }
                // The answers to the later data requests (friend list, shop, top list, clan, ...) go here.
                answerSocial(out, who, command, payload);
                answerShops(out, command, payload);
                answerHelp(out, command, payload);
                answerClan(out, command, payload);
                answerItemPanels(out, command, payload);
                out.flush();
            }
        } catch (EOFException e) {
            System.out.println(who + " left");
        } catch (IOException e) {
            System.out.println(who + " left: " + e.getMessage());
        }
    }

    /** The values of a payload by the command's layout; what the layout does not cover, as hex. */
    static String decode(String[] known, byte[] payload) {
        StringBuilder text = new StringBuilder();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
        try {
            String[] fields = known == null || known[1].isEmpty() ? new String[0] : known[1].split(" ");
            for (int f = 0; f < fields.length && in.available() > 0; f++) {
                String[] field = fields[f].split(":");
                boolean repeat = field[1].endsWith("*");
                do {
                    char type = field[1].charAt(0);
                    Object value = type == 'b' ? in.readByte() : type == 's' ? in.readShort() : type == 'i' ? in.readInt() : (Object) ('"' + in.readUTF() + '"');
                    text.append(field[0]).append('=').append(value).append(' ');
                } while (repeat && in.available() > 0);
            }
            if (in.available() > 0) {
                text.append("rest=").append(hex(in.readAllBytes()));
            }
        } catch (IOException e) {
            text.append("(short payload: ").append(hex(payload)).append(')');
        }
        return text.toString().trim();
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02x", b & 0xff));
        return text.toString();
    }

    // ----- the login's answers, from the data file

    static void sendLogin(DataOutputStream out, String loginName) throws IOException {
        Data data = new Data(dataFile);
        Map<String, String> player = data.values("player");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(bytes);
        String name = player.getOrDefault("name", "");
        p.writeInt(num(player, "id"));
        p.writeUTF(name.isEmpty() ? loginName : name);
        p.writeShort(num(player, "level"));
        p.writeByte(num(player, "race"));
        p.writeByte(num(player, "class"));
        p.writeLong(Long.parseLong(player.getOrDefault("money", "0")));
        for (String key : new String[] { "gems", "energy", "coins", "health", "max health", "attack", "max attack", "defence", "speed" })
            p.writeInt(num(player, key));
        p.writeByte(num(player, "luck"));
        p.writeInt(num(player, "progress"));
        p.writeInt(num(player, "max progress"));
        p.writeLong(Long.parseLong(player.getOrDefault("coins earned", "0")));
        p.writeUTF(player.getOrDefault("status", ""));
        p.writeInt(num(player, "rank"));
        p.writeInt(num(player, "score"));
        p.writeInt(num(player, "bonus score"));
        p.writeShort(num(player, "bag limit"));
        p.writeBoolean(yes(player.get("privileged")));
        p.writeInt(num(player, "defence cost factor"));
        send(out, LOGIN_OK, bytes);

        String[] containers = { "equipped", "bag", "storage" };
        for (int c = 0; c < containers.length; c++) {
            List<String[]> rows = data.rows(containers[c]);
            bytes = new ByteArrayOutputStream();
            p = new DataOutputStream(bytes);
            p.writeByte(c);
            p.writeShort(rows.size());
            for (int i = 0; i < rows.size(); i++) {
                String[] row = rows.get(i);
                p.writeBoolean(row.length > 1);
                if (row.length < 2) continue;
                p.writeInt(c * 1000 + i);   // the copy's id on the server
                p.writeShort(Integer.parseInt(row[0]));
                p.writeUTF(row[1]);
                p.writeShort(Integer.parseInt(row[2]));
                p.writeByte(Integer.parseInt(row[3]));
                p.writeShort(Integer.parseInt(row[4]));
                String[] bonuses = row.length > 5 && !row[5].isEmpty() ? row[5].split(",") : new String[0];
                p.writeByte(bonuses.length);
                for (String bonus : bonuses) {
                    String[] b = bonus.trim().split(":");
                    p.writeShort(Integer.parseInt(b[0].trim()));
                    p.writeUTF(b[1]);
                    p.writeInt(Integer.parseInt(b[2].trim()));
                }
            }
            send(out, ITEMS, bytes);
        }

        bytes = new ByteArrayOutputStream();
        p = new DataOutputStream(bytes);
        Map<String, String> upgrades = data.values("upgrades");
        for (String key : new String[] { "health", "attack", "defence", "speed", "luck" }) {
            String[] u = fields(upgrades.getOrDefault(key, "0 | 0 |"));
            p.writeInt(Integer.parseInt(u[0]));
            p.writeInt(Integer.parseInt(u[1]));
            p.writeUTF(u.length > 2 ? u[2] : "");
        }
        p.writeUTF(upgrades.getOrDefault("extra", ""));
        List<String[]> skills = data.rows("skills");
        p.writeShort(skills.size());
        for (String[] s : skills) {
            p.writeInt(Integer.parseInt(s[0]));
            p.writeUTF(s[1]);
            p.writeShort(Integer.parseInt(s[2]));
            String[] levels = s[3].split(",");
            p.writeByte(levels.length);
            for (String level : levels) {
                String[] v = level.trim().split(":");
                p.writeInt(Integer.parseInt(v[0].trim()));
                p.writeShort(Integer.parseInt(v[1].trim()));
                p.writeInt(Integer.parseInt(v[2].trim()));
                p.writeInt(Integer.parseInt(v[3].trim()));
            }
            p.writeUTF(s[4]);
            p.writeUTF(s[5]);
            p.writeByte(Integer.parseInt(s[6]));
        }
        send(out, SKILLS, bytes);

        bytes = new ByteArrayOutputStream();
        p = new DataOutputStream(bytes);
        List<String[]> quests = data.rows("quests");
        p.writeByte(quests.size());
        for (String[] q : quests) {
            p.writeUTF(q[0]);
            p.writeShort(Integer.parseInt(q[1]));
            p.writeUTF(q[2]);
            p.writeBoolean(yes(q[3]));
            p.writeBoolean(yes(q[4]));
        }
        List<String[]> current = data.pairs("current quest");
        p.writeBoolean(!current.isEmpty());
        if (!current.isEmpty()) {
            writeTexts(p, data.all(current, "line"));
            List<String> steps = data.all(current, "step");
            p.writeByte(steps.size());
            for (String step : steps) {
                String[] s = fields(step);
                p.writeUTF(s[0]);
                p.writeShort(s.length > 1 ? Integer.parseInt(s[1]) : 1);
            }
            p.writeByte(Integer.parseInt(data.first(current, "cursor", "0")));
            p.writeShort(Integer.parseInt(data.first(current, "progress", "0")));
            writeTexts(p, data.all(current, "reward"));
        }
        Map<String, String> target = data.values("quest target");
        p.writeShort(Integer.parseInt(target.getOrDefault("place", "-1")));
        p.writeByte(Integer.parseInt(target.getOrDefault("character", "-1")));
        send(out, QUESTS, bytes);

        bytes = new ByteArrayOutputStream();
        p = new DataOutputStream(bytes);
        List<String[]> news = data.rows("news");
        p.writeShort(news.size());
        for (String[] n : news) {
            p.writeShort(Integer.parseInt(n[0]));
            p.writeUTF(n[1]);
            p.writeUTF(n.length > 2 ? n[2] : "");
        }
        send(out, NEWS, bytes);
        System.out.println("  sent the player " + (name.isEmpty() ? loginName : name) + ", items, skills, quests and news");
    }

    // ----- friends, friend requests, chat and worlds, from the data file

    /** The name each connection logged in with, for the chat it sends. */
    static final Map<String, String> loginNames = new HashMap<>();

    /**
     * Friend list (FRIEND_ACTION op 0), friend requests (ENEMY_LIST op 0), world list
     * (WORLD_LIST world -1) from the data file; a chat line (CHAT) comes back to its sender as a
     * line of the chat log; after a login, the [chat] lines. Removing, accepting, refusing,
     * ignoring, inviting, whispering and joining a world are only printed.
     */
    static void answerSocial(DataOutputStream out, String who, int command, byte[] payload) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
        Data data = new Data(dataFile);
        if (command == 1) {
            String name = data.values("player").getOrDefault("name", "");
            loginNames.put(who, name.isEmpty() ? in.readUTF() : name);
            for (String[] line : data.rows("chat")) {
                sendChatLine(out, Integer.parseInt(line[0]), line[1], Integer.parseInt(line[2]), yes(line[3]), line[4]);
            }
        } else if (command == 2) {
            sendChatLine(out, num(data.values("player"), "id"), loginNames.getOrDefault(who, ""), 0, false, in.readUTF());
            System.out.println("  echoed it as a chat line");
        } else if ((command == 4 || command == 27) && in.readByte() == 0) {
            List<String[]> rows = data.rows(command == 4 ? "friends" : "friend requests");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream p = new DataOutputStream(bytes);
            p.writeByte(command == 4 ? 0 : 1);
            p.writeShort(rows.size());
            for (String[] row : rows) {
                p.writeInt(Integer.parseInt(row[0]));
                p.writeUTF(row[1]);
                p.writeShort(Integer.parseInt(row[2]));
                p.writeBoolean(yes(row[3]));
                p.writeInt(Integer.parseInt(row[4]));
                p.writeUTF(row.length > 5 ? row[5] : "");
            }
            send(out, FRIENDS, bytes);
            System.out.println("  sent " + rows.size() + (command == 4 ? " friends" : " friend requests"));
        } else if (command == 25 && in.readInt() >= 0 && in.readInt() == -1) {
            List<String[]> rows = data.rows("worlds");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream p = new DataOutputStream(bytes);
            p.writeShort(rows.size());
            for (String[] row : rows) {
                p.writeInt(Integer.parseInt(row[0]));
                p.writeUTF(row[1]);
            }
            send(out, WORLDS, bytes);
            System.out.println("  sent " + rows.size() + " worlds");
        }
    }

    static void sendChatLine(DataOutputStream out, int id, String name, int avatar, boolean marked, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(bytes);
        p.writeInt(id);
        p.writeUTF(name);
        p.writeShort(avatar);
        p.writeBoolean(marked);
        p.writeUTF(text);
        send(out, CHAT_LINE, bytes);
    }

    static void writeTexts(DataOutputStream p, List<String> texts) throws IOException {
        p.writeByte(texts.size());
        for (String text : texts) p.writeUTF(text);
    }

    // ----- clan, players near, top list, flags

    /**
     * GUILD_DATA op 0/1 (the player's clan: opens / refreshes the clan tab), PARTY_QUERY (the
     * clans to join whose name holds the text), CLAN_MEMBERS -50 (another clan's members),
     * GUILD_MEMBERS (the players asking to join), OPEN_PANEL 10 (players near), 15 / 115 (the
     * top list, or the same list as a pick), 18 (flags). Creating, joining, inviting, answering,
     * member actions, picks and flags are only printed.
     */
    static void answerClan(DataOutputStream out, int command, byte[] payload) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
        Data data = new Data(dataFile);
        if (command == 22) {
            int op = in.readInt();
            if (op == 0 || op == 1) {
                sendClan(out, data, op == 0);
            }
        } else if (command == 32) {
            String query = in.readUTF().toLowerCase();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream p = new DataOutputStream(bytes);
            List<String[]> rows = new ArrayList<>();
            for (String[] row : data.rows("clans")) if (row[1].toLowerCase().contains(query)) rows.add(row);
            p.writeShort(rows.size());
            for (String[] row : rows) {
                p.writeInt(Integer.parseInt(row[0]));
                p.writeUTF(row[1]);
                p.writeUTF(row[2]);
                p.writeShort(Integer.parseInt(row[3]));
                p.writeShort(Integer.parseInt(row[4]));
                p.writeUTF(row[5]);
                p.writeShort(Integer.parseInt(row[6]));
                p.writeInt(Integer.parseInt(row[7]));
                p.writeInt(Integer.parseInt(row[8]));
                p.writeInt(Integer.parseInt(row[9]));
            }
            send(out, CLAN_LIST, bytes);
            System.out.println("  sent " + rows.size() + " clans");
        } else if (command == -50 || command == 23) {
            int clan = command == -50 ? in.readInt() : num(data.values("clan"), "id");
            List<String[]> rows = data.rows(command == -50 ? "other clan members" : "clan requests");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream p = new DataOutputStream(bytes);
            p.writeInt(clan);
            p.writeShort(rows.size());
            for (String[] row : rows) writeMember(p, row);
            send(out, CLAN_MEMBERS, bytes);
            System.out.println("  sent " + rows.size() + (command == -50 ? " members of clan " + clan : " players asking to join"));
        } else if (command == 38) {
            int kind = in.readByte();
            if (kind == 10) {
                List<String[]> rows = data.rows("nearby");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream p = new DataOutputStream(bytes);
                p.writeShort(rows.size());
                for (String[] row : rows) {
                    p.writeInt(Integer.parseInt(row[0]));
                    p.writeUTF(row[1]);
                    p.writeShort(Integer.parseInt(row[2]));
                    p.writeByte(Integer.parseInt(row[3]));
                    p.writeUTF(row.length > 4 ? row[4] : "");
                }
                send(out, NEARBY, bytes);
                System.out.println("  sent " + rows.size() + " players near");
            } else if (kind == 15 || kind == 115) {
                String section = kind == 15 ? "top" : "rivals";
                List<String[]> rows = new ArrayList<>();
                for (String line : data.lines(section)) if (!line.contains("=")) rows.add(fields(line));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream p = new DataOutputStream(bytes);
                p.writeUTF(data.values(section).getOrDefault("title", ""));
                p.writeBoolean(kind == 115);
                p.writeShort(rows.size());
                for (String[] row : rows) {
                    p.writeInt(Integer.parseInt(row[0]));
                    p.writeUTF(row[1]);
                    p.writeInt(Integer.parseInt(row[2]));
                    p.writeUTF(row[3]);
                    p.writeUTF(row[4]);
                    for (int i = 5; i < 9; i++) p.writeShort(Integer.parseInt(row[i]));
                }
                send(out, TOP_LIST, bytes);
                System.out.println("  sent the " + section + " list, " + rows.size() + " rows");
            } else if (kind == 18) {
                List<String[]> rows = data.rows("flags");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream p = new DataOutputStream(bytes);
                p.writeShort(rows.size());
                for (int i = 0; i < rows.size(); i++) writeItem(p, rows.get(i), 3000 + i);
                send(out, FLAGS, bytes);
                System.out.println("  sent " + rows.size() + " flags");
            }
        }
    }

    static void sendClan(DataOutputStream out, Data data, boolean open) throws IOException {
        Map<String, String> clan = data.values("clan");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(bytes);
        p.writeBoolean(open);
        boolean member = yes(clan.get("member"));
        p.writeBoolean(member);
        if (member) {
            p.writeInt(num(clan, "id"));
            p.writeUTF(clan.getOrDefault("name", ""));
            p.writeByte(num(clan, "role"));
            p.writeShort(num(clan, "requests"));
            p.writeUTF(clan.getOrDefault("description", ""));
            p.writeInt(num(clan, "power"));
            p.writeInt(num(clan, "rank"));
            p.writeShort(num(clan, "level"));
            p.writeShort(num(clan, "max level"));
            p.writeInt(num(clan, "bonus"));
            List<String[]> members = data.rows("clan members");
            p.writeShort(members.size());
            for (String[] row : members) writeMember(p, row);
            List<String[]> events = data.rows("clan events");
            p.writeShort(events.size());
            for (String[] row : events) {
                p.writeInt(Integer.parseInt(row[0]));
                p.writeByte(Integer.parseInt(row[1]));
                p.writeInt(Integer.parseInt(row[2]));
                p.writeInt(Integer.parseInt(row[3]));
                p.writeUTF(row[4]);
                writeTexts(p, row[5].isEmpty() ? new ArrayList<>() : Arrays.asList(row[5].split("/")));
                writeTexts(p, row[6].isEmpty() ? new ArrayList<>() : Arrays.asList(row[6].split("/")));
                p.writeInt(Integer.parseInt(row[7]));
                p.writeInt(Integer.parseInt(row[8]));
            }
        }
        send(out, CLAN, bytes);
        System.out.println("  sent the clan" + (member ? " " + clan.get("name") : ": none"));
    }

    static void writeMember(DataOutputStream p, String[] row) throws IOException {
        p.writeInt(Integer.parseInt(row[0]));
        p.writeUTF(row[1]);
        p.writeUTF(row[2]);
        p.writeByte(Integer.parseInt(row[3]));
        p.writeByte(Integer.parseInt(row[4]));
        p.writeShort(Integer.parseInt(row[5]));
        p.writeInt(Integer.parseInt(row[6]));
        p.writeByte(Integer.parseInt(row[7]));
        for (int i = 8; i < 12; i++) p.writeInt(Integer.parseInt(row[i]));
        p.writeByte(Integer.parseInt(row[12]));
        p.writeByte(Integer.parseInt(row[13]));
    }

    static void send(DataOutputStream out, int command, ByteArrayOutputStream payload) throws IOException {
        out.writeByte(command);
        out.writeShort(payload.size());
        payload.writeTo(out);
    }

    static int num(Map<String, String> values, String key) {
        return Integer.parseInt(values.getOrDefault(key, "0"));
    }

    static boolean yes(String value) {
        return value != null && (value.equalsIgnoreCase("yes") || value.equals("1") || value.equalsIgnoreCase("true"));
    }

    static String[] fields(String line) {
        String[] parts = line.split("\\|", -1);
        for (int i = 0; i < parts.length; i++) parts[i] = parts[i].trim();
        return parts;
    }

    // ----- the help

    /** OPEN_PANEL kind 25 (the game screen's Help entry): the [help] section's tabs and rows. */
    static void answerHelp(DataOutputStream out, int command, byte[] payload) throws IOException {
        if (command != 38 || payload.length < 1 || payload[0] != 25) return;
        List<String> titles = new ArrayList<>();
        Map<String, List<String[]>> tabs = new HashMap<>();
        for (String[] row : new Data(dataFile).rows("help")) {
            if (row.length < 3) continue;
            if (!tabs.containsKey(row[0])) titles.add(row[0]);
            tabs.computeIfAbsent(row[0], k -> new ArrayList<>()).add(row);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(bytes);
        p.writeByte(titles.size());
        for (String title : titles) {
            p.writeUTF(title);
            p.writeShort(tabs.get(title).size());
            for (String[] row : tabs.get(title)) {
                p.writeShort(Integer.parseInt(row[1]));
                p.writeUTF(row[2]);
            }
        }
        send(out, HELP, bytes);
        System.out.println("  sent the help, " + titles.size() + " tabs");
    }

    // ----- shop, market, quests, player info, pick lists, questions

    /**
     * OPEN_PANEL (the game screen's popup entries): 1 shop, 4 chest, 17 own stall, 9 quests,
     * 3 events, 14 guide, 40 a question, 26 the server info; MARKET op 4 (a market page);
     * PLAYER_INFO (a player's info). Buying, selling, renting, using, claiming, picking and
     * answering are only printed.
     */
    static void answerShops(DataOutputStream out, int command, byte[] payload) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
        Data data = new Data(dataFile);
        if (command == 38) {
            int kind = in.readByte();
            if (kind == 1 || kind == 4) {
                String section = kind == 1 ? "shop" : "chest";
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream p = new DataOutputStream(bytes);
                p.writeByte(kind == 1 ? 0 : 4);
                p.writeByte(4);
                for (int tab = 0; tab < 4; tab++) {
                    List<String[]> goods = new ArrayList<>();
                    for (String[] row : data.rows(section)) {
                        if (kind == 4 ? tab == 0 : Integer.parseInt(row[0]) == tab) goods.add(kind == 4 ? row : Arrays.copyOfRange(row, 1, row.length));
                    }
                    writeGoods(p, goods);
                }
                send(out, SHOP, bytes);
                System.out.println("  sent the " + section);
            } else if (kind == 17) {
                sendMarketPage(out, data, 4, 0);
                sendOpenList(out, 17);
            } else if (kind == 9) {
                // The quests came with the login.
                sendOpenList(out, 9);
            } else if (kind == 3 || kind == 14) {
                List<String[]> rows = data.rows(kind == 3 ? "events" : "guide");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream p = new DataOutputStream(bytes);
                p.writeByte(kind);
                p.writeShort(rows.size());
                for (String[] row : rows) {
                    if (kind == 3) {
                        p.writeInt(Integer.parseInt(row[0]));
                        p.writeByte(Integer.parseInt(row[1]));
                        p.writeInt(Integer.parseInt(row[2]));
                        p.writeInt(Integer.parseInt(row[3]));
                        p.writeUTF(row.length > 4 ? row[4] : "");
                        p.writeInt(row.length > 5 ? Integer.parseInt(row[5]) : 0);
                        p.writeUTF(row.length > 6 ? row[6] : "");
                        p.writeInt(row.length > 7 ? Integer.parseInt(row[7]) : 0);
                    } else {
                        p.writeUTF(row[0]);
                        p.writeUTF(row.length > 1 ? row[1] : "");
                    }
                }
                send(out, PICK_LIST, bytes);
                System.out.println("  sent list " + kind + ", " + rows.size() + " rows");
            } else if (kind == 40) {
                Map<String, String> q = data.values("question");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream p = new DataOutputStream(bytes);
                int form = num(q, "kind");
                p.writeByte(form);
                p.writeByte(num(q, "code"));
                p.writeUTF(q.getOrDefault("text", ""));
                if (form == 0) {
                    p.writeByte(num(q, "container"));
                    p.writeByte(num(q, "position"));
                } else {
                    p.writeShort(num(q, "position"));
                }
                send(out, PROMPT, bytes);
                System.out.println("  sent the question");
            } else if (kind == 26) {
                List<String[]> rows = data.rows("server info");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream p = new DataOutputStream(bytes);
                p.writeShort(rows.size());
                for (String[] row : rows) {
                    p.writeUTF(row[0]);
                    p.writeUTF(row.length > 1 ? row[1] : "");
                }
                send(out, VALUES, bytes);
                System.out.println("  sent the server info, " + rows.size() + " rows");
            }
        } else if (command == 12 && in.readByte() == 4) {
            in.readInt();
            int tab = in.readByte();
            int page = in.readInt();
            sendMarketPage(out, data, tab, page);
            if (tab == 0 && page == 0) {
                // Opening the market: the first page of every tab.
                for (int t = 1; t <= 4; t++) sendMarketPage(out, data, t, 0);
            }
        } else if (command == 24) {
            Map<String, String> v = data.values("player info");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream p = new DataOutputStream(bytes);
            String name = v.getOrDefault("name", "");
            p.writeInt(num(v, "id"));
            p.writeUTF(name.isEmpty() ? in.readUTF() : name);
            p.writeShort(num(v, "level"));
            p.writeByte(num(v, "race"));
            p.writeByte(num(v, "class"));
            p.writeLong(Long.parseLong(v.getOrDefault("money", "0")));
            p.writeBoolean(yes(v.get("online")));
            p.writeShort(num(v, "minutes since seen"));
            p.writeUTF(v.getOrDefault("status", ""));
            for (String key : new String[] { "xp", "max xp", "health", "max health", "mana", "max mana", "attack", "defence" })
                p.writeInt(num(v, key));
            List<String[]> items = data.rows("player info items");
            p.writeShort(items.size());
            for (int i = 0; i < items.size(); i++) writeItem(p, items.get(i), 5000 + i);
            String[] skills = v.getOrDefault("skills", "").split(",");
            p.writeShort(skills[0].isBlank() ? 0 : skills.length);
            for (String skill : skills) {
                if (skill.isBlank()) continue;
                String[] s = skill.trim().split(":");
                p.writeInt(Integer.parseInt(s[0].trim()));
                p.writeByte(Integer.parseInt(s[1].trim()));
            }
            send(out, PLAYER_INFO, bytes);
            System.out.println("  sent the player info");
        }
    }

    static void sendOpenList(DataOutputStream out, int listType) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeByte(listType);
        send(out, OPEN_LIST, bytes);
    }

    /** [market] rows are "tab | page | goods"; [stall] rows are tab 4, one page. */
    static void sendMarketPage(DataOutputStream out, Data data, int tab, int page) throws IOException {
        List<String[]> goods = new ArrayList<>();
        int pages = 1;
        if (tab == 4) {
            if (page == 0) goods.addAll(data.rows("stall"));
        } else {
            for (String[] row : data.rows("market")) {
                if (Integer.parseInt(row[0]) != tab) continue;
                int at = Integer.parseInt(row[1]);
                pages = Math.max(pages, at + 1);
                if (at == page) goods.add(Arrays.copyOfRange(row, 2, row.length));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(bytes);
        p.writeByte(tab);
        p.writeShort(page);
        p.writeShort(pages);
        writeGoods(p, goods);
        send(out, MARKET, bytes);
        System.out.println("  sent market tab " + tab + " page " + (page + 1) + "/" + pages + ", " + goods.size() + " goods");
    }

    /**
     * Goods: "item id | name | icon | category | count | gold price | gem price | bonuses | more",
     * "more" being "key:value" pairs separated by "," (rent, sale, sub, extra, lock, arrows,
     * diamonds, protected, stack); a line "-" is an empty slot.
     */
    static void writeGoods(DataOutputStream p, List<String[]> goods) throws IOException {
        p.writeShort(goods.size());
        for (int i = 0; i < goods.size(); i++) {
            String[] g = goods.get(i);
            p.writeBoolean(g.length > 1);
            if (g.length < 2) continue;
            Map<String, String> more = new HashMap<>();
            if (g.length > 8 && !g[8].isEmpty()) {
                for (String pair : g[8].split(",")) {
                    String[] kv = pair.trim().split(":");
                    more.put(kv[0].trim(), kv.length > 1 ? kv[1].trim() : "1");
                }
            }
            p.writeInt(7000 + i);   // the copy's id on the server
            p.writeShort(Integer.parseInt(g[0]));
            p.writeUTF(g[1]);
            p.writeShort(Integer.parseInt(g[2]));
            p.writeByte(Integer.parseInt(g[3]));
            p.writeShort(Integer.parseInt(g[4]));
            p.writeInt(Integer.parseInt(g[5]));
            p.writeInt(Integer.parseInt(g[6]));
            p.writeLong(Long.parseLong(more.getOrDefault("rent", "0")));
            p.writeBoolean(more.containsKey("sale"));
            p.writeInt(num(more, "sale"));
            p.writeInt(num(more, "sub"));
            p.writeInt(num(more, "extra"));
            p.writeByte(num(more, "lock"));
            // The counts at the right default to the gold price, else the gem price.
            int gold = Integer.parseInt(g[5]), gems = Integer.parseInt(g[6]);
            p.writeInt(more.containsKey("arrows") ? num(more, "arrows") : Math.max(gold, 0));
            p.writeInt(more.containsKey("diamonds") ? num(more, "diamonds") : gold > 0 ? 0 : Math.max(gems, 0));
            p.writeByte(num(more, "protected"));
            p.writeShort(num(more, "stack"));
            writeBonuses(p, g.length > 7 ? g[7] : "");
        }
    }

    // ----- storage, item combining, trade

    /**
     * OPEN_PANEL 2 (storage: the [storage] items, then the panel) and 12 (item combining); the
     * combine request (-81) gets the [combine] section's result, which starts the client's
     * animation; TRADE op 0 (asking for a trade) opens one with the [trade partner], whose
     * [trade offer] comes at once and again, locked as "locks" says, when the player locks.
     * Taking out, storing, combining, offering, cancelling and confirming are only printed.
     */
    static void answerItemPanels(DataOutputStream out, int command, byte[] payload) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
        Data data = new Data(dataFile);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(bytes);
        if (command == 38 && payload.length > 0 && payload[0] == 2) {
            List<String[]> rows = data.rows("storage");
            p.writeByte(2);
            p.writeShort(rows.size());
            int used = 0;
            for (int i = 0; i < rows.size(); i++) {
                writeItem(p, rows.get(i), 2000 + i);
                if (rows.get(i).length > 1) used++;
            }
            send(out, ITEMS, bytes);
            bytes = new ByteArrayOutputStream();
            p = new DataOutputStream(bytes);
            p.writeBoolean(yes(data.values("storage panel").get("extended")));
            p.writeShort(used);
            send(out, STORAGE, bytes);
            System.out.println("  sent the storage, " + used + " of " + rows.size() + " slots used");
        } else if (command == 38 && payload.length > 0 && payload[0] == 12) {
            List<String[]> combine = data.pairs("combine");
            writeTexts(p, data.all(combine, "hint"));
            writeTexts(p, data.all(combine, "empty"));
            send(out, COMBINE, bytes);
            System.out.println("  opened item combining");
        } else if (command == -81) {
            List<String[]> combine = data.pairs("combine");
            String[] centre = fields(data.first(combine, "centre", "0 | 0"));
            boolean success = data.first(combine, "result", "success").equalsIgnoreCase("success");
            p.writeByte(Integer.parseInt(data.first(combine, "mode", "0")));
            p.writeByte(success ? 1 : 0);
            p.writeShort(Integer.parseInt(centre[0]));
            p.writeShort(Integer.parseInt(centre.length > 1 ? centre[1] : "0"));
            p.writeInt(num(data.values("player"), "id"));
            send(out, COMBINE_RESULT, bytes);
            System.out.println("  answered the combine: " + (success ? "success" : "failure") + " (from the data file)");
        } else if (command == 10 && payload.length > 0 && (payload[0] == 0 || payload[0] == 5)) {
            Map<String, String> partner = data.values("trade partner");
            if (payload[0] == 0) {
                p.writeInt(num(partner, "id"));
                p.writeUTF(partner.getOrDefault("name", ""));
                p.writeShort(num(partner, "level"));
                p.writeByte(num(partner, "class"));
                p.writeInt(num(partner, "progress"));
                p.writeInt(num(partner, "max progress"));
                p.writeLong(Long.parseLong(partner.getOrDefault("coins earned", "0")));
                p.writeUTF(partner.getOrDefault("status", ""));
                send(out, TRADE, bytes);
                bytes = new ByteArrayOutputStream();
                p = new DataOutputStream(bytes);
            }
            boolean locked = payload[0] == 5 && yes(partner.get("locks"));
            List<String[]> rows = data.rows("trade offer");
            p.writeShort(rows.size());
            for (int i = 0; i < rows.size(); i++) writeItem(p, rows.get(i), 6000 + i);
            p.writeInt(num(partner, "money"));
            p.writeBoolean(locked);
            send(out, TRADE_OFFER, bytes);
            System.out.println("  " + (payload[0] == 0 ? "opened a trade with " + partner.getOrDefault("name", "") + ", " : "")
                    + "sent the partner's offer" + (locked ? ", locked" : ""));
        }
    }

    /** An item as ITEMS writes it: "item id | name | icon | equip slot | count | bonuses". */
    static void writeItem(DataOutputStream p, String[] row, int serverId) throws IOException {
        p.writeBoolean(row.length > 1);
        if (row.length < 2) return;
        p.writeInt(serverId);
        p.writeShort(Integer.parseInt(row[0]));
        p.writeUTF(row[1]);
        p.writeShort(Integer.parseInt(row[2]));
        p.writeByte(Integer.parseInt(row[3]));
        p.writeShort(Integer.parseInt(row[4]));
        writeBonuses(p, row.length > 5 ? row[5] : "");
    }

    static void writeBonuses(DataOutputStream p, String text) throws IOException {
        String[] bonuses = text.isEmpty() ? new String[0] : text.split(",");
        p.writeByte(bonuses.length);
        for (String bonus : bonuses) {
            String[] b = bonus.trim().split(":");
            p.writeShort(Integer.parseInt(b[0].trim()));
            p.writeUTF(b[1]);
            p.writeInt(Integer.parseInt(b[2].trim()));
        }
    }

    /** The data file: sections of "key = value" lines or of "a | b | c" rows. */
    static class Data {
        final Map<String, List<String>> sections = new HashMap<>();

        Data(Path file) throws IOException {
            List<String> section = new ArrayList<>();
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = sections.computeIfAbsent(line.substring(1, line.length() - 1).trim(), k -> new ArrayList<>());
                } else {
                    section.add(line);
                }
            }
        }

        List<String> lines(String name) { return sections.getOrDefault(name, Collections.emptyList()); }

        List<String[]> rows(String name) {
            List<String[]> rows = new ArrayList<>();
            for (String line : lines(name)) rows.add(line.equals("-") ? new String[] { "-" } : fields(line));
            return rows;
        }

        List<String[]> pairs(String name) {
            List<String[]> pairs = new ArrayList<>();
            for (String line : lines(name)) {
                int at = line.indexOf('=');
                if (at > 0) pairs.add(new String[] { line.substring(0, at).trim(), line.substring(at + 1).trim() });
            }
            return pairs;
        }

        Map<String, String> values(String name) {
            Map<String, String> values = new HashMap<>();
            for (String[] pair : pairs(name)) values.put(pair[0], pair[1]);
            return values;
        }

        List<String> all(List<String[]> pairs, String key) {
            List<String> found = new ArrayList<>();
            for (String[] pair : pairs) if (pair[0].equals(key)) found.add(pair[1]);
            return found;
        }

        String first(List<String[]> pairs, String key, String fallback) {
            List<String> found = all(pairs, key);
            return found.isEmpty() ? fallback : found.get(0);
        }
    }
}
