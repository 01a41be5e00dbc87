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
        p.writeInt(num(player, "max amount"));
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
        List<String[]> skills = data.rows("skills");
        p.writeShort(skills.size());
        for (String[] s : skills) {
            p.writeInt(Integer.parseInt(s[0]));
            p.writeUTF(s[1]);
            p.writeShort(Integer.parseInt(s[2]));
            String[] costs = s[3].split(",");
            p.writeByte(costs.length);
            for (String cost : costs) p.writeInt(Integer.parseInt(cost.trim()));
            p.writeUTF(s[4]);
            p.writeByte(Integer.parseInt(s[5]));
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

    static void writeTexts(DataOutputStream p, List<String> texts) throws IOException {
        p.writeByte(texts.size());
        for (String text : texts) p.writeUTF(text);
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
