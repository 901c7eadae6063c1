/*
 * Stand-in for the app's backend, for tests and the start; not the real server.
 * This part makes the files: plain one-colour PNG placeholders, APKs packaged by Debian's aapt (small
 * ones for the games, the app's own for its update), byte ranges of them, and it reads the avatar upload.
 */
package com.talritra.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {

    static final int MAX_AVATAR = 1024 * 1024;
    private static final int[] PALETTE = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC,
            0xF06292, 0x7986CB, 0xAED581, 0xFF8A65, 0x4FC3F7, 0xDCE775};

    private Media() {
    }

    /** A solid PNG for an image path "/img/<kind>/<name>.png"; the kind sets the size, the path the colour. */
    static byte[] png(String path) {
        String kind = path.split("/")[2];
        int w = 96, h = 96;
        if (kind.equals("photo") || kind.equals("banner")) {
            w = 360;
            h = 180;
        } else if (kind.equals("shot") || kind.equals("splash")) {
            w = 180;
            h = 320;
        }
        return png(w, h, PALETTE[Math.floorMod(path.hashCode(), PALETTE.length)]);
    }

    static byte[] png(int w, int h, int rgb) {
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /**
     * A game's APK, packaged by Debian's aapt so that Android's package parser reads it: the package, its
     * version code and name, its label, a one-colour icon (res/drawable) and kb kilobytes of filler.
     */
    static byte[] apk(String packageName, int versionCode, String versionName, String label, int kb) throws IOException {
        Path dir = Files.createTempDirectory("stub-apk");
        Files.createDirectories(dir.resolve("res/drawable"));
        Files.createDirectories(dir.resolve("assets"));
        Files.write(dir.resolve("res/drawable/icon.png"), png(96, 96, PALETTE[Math.floorMod(packageName.hashCode(), PALETTE.length)]));
        byte[] filler = new byte[kb * 1024];
        new Random((packageName + versionName).hashCode()).nextBytes(filler);
        Files.write(dir.resolve("assets/data.bin"), filler);
        Files.write(dir.resolve("AndroidManifest.xml"), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionName + "\">\n"
                + "<application android:label=\"" + label + "\" android:icon=\"@drawable/icon\"/>\n</manifest>\n").getBytes(StandardCharsets.UTF_8));
        return aapt(dir, "-M", "AndroidManifest.xml", "-S", "res", "-A", "assets");
    }

    /**
     * The app's own APK at another version, as its next build would be: the app's manifest at that version,
     * packaged by aapt with the files of the app's resource package (both where the build names them for
     * Robolectric, in com/android/tools/test_config.properties), so its icon and label are the app's.
     */
    static byte[] appApk(int versionCode, String versionName) throws IOException {
        Properties build = new Properties();
        try (InputStream in = Media.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            build.load(in);
        }
        String resources = build.getProperty("android_resource_apk");
        Path dir = Files.createTempDirectory("stub-apk");
        run(dir, "unzip", "-q", resources, "-x", "AndroidManifest.xml", "-d", "files");
        return aapt(dir, "-M", build.getProperty("android_merged_manifest"), "--version-code", String.valueOf(versionCode),
                "--version-name", versionName, "--replace-version", "-I", resources, "files");
    }

    /** Runs "aapt package" with these arguments in dir against the framework, returns the APK and deletes dir. */
    private static byte[] aapt(Path dir, String... args) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-F", "out.apk", "-I", "/usr/share/android-framework-res/framework-res.apk"));
        command.addAll(Arrays.asList(args));
        run(dir, command.toArray(new String[0]));
        byte[] apk = Files.readAllBytes(dir.resolve("out.apk"));
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        return apk;
    }

    private static void run(Path dir, String... command) throws IOException {
        try {
            if (new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start().waitFor() != 0) {
                throw new IOException("failed: " + String.join(" ", command));
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Sends a whole file (200) or, for "Range: bytes=a-b", just those bytes (206). */
    static void sendFile(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            type = "image/jpeg";
        }
        long[] range = range(ex.getRequestHeaders().getFirst("Range"), data.length);
        if (range == null) {
            BackendStub.send(ex, 200, type, data);
        } else if (range[0] < 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            BackendStub.send(ex, 416, type, new byte[0]);
        } else {
            ex.getResponseHeaders().set("Content-Range", "bytes " + range[0] + "-" + range[1] + "/" + data.length);
            BackendStub.send(ex, 206, type, Arrays.copyOfRange(data, (int) range[0], (int) range[1] + 1));
        }
    }

    /** {first, last} of a "bytes=" range header, {-1, -1} when unsatisfiable, null when absent. */
    static long[] range(String header, int length) {
        if (header == null || !header.startsWith("bytes=")) {
            return null;
        }
        String spec = header.substring(6).split(",")[0].trim();
        int dash = spec.indexOf('-');
        long first;
        long last = length - 1;
        try {
            if (dash == 0) {
                first = Math.max(0, length - Long.parseLong(spec.substring(1)));
            } else {
                first = Long.parseLong(spec.substring(0, dash));
                if (dash < spec.length() - 1) {
                    last = Math.min(last, Long.parseLong(spec.substring(dash + 1)));
                }
            }
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            return null;
        }
        return first >= length || first > last ? new long[]{-1, -1} : new long[]{first, last};
    }

    /**
     * The avatar upload: a multipart body (LF or CRLF line ends) with text parts session_id and
     * guid and the picture in part "img". Replies {"code":1,"user_icon":url}; 3 not signed in,
     * 4 too large, 2 not a picture.
     */
    static String upload(Store store, String contentType, byte[] body) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return "{\"code\":2}";
        }
        Map<String, byte[]> parts = multipart(body, ("--" + contentType.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1));
        byte[] img = parts.get("img");
        String session = parts.containsKey("session_id") ? new String(parts.get("session_id"), StandardCharsets.UTF_8).trim() : "";
        synchronized (store) {
            Store.Account a = store.sessions.get(session);
            if (a == null) {
                return "{\"code\":3}";
            }
            if (img != null && img.length > MAX_AVATAR) {
                return "{\"code\":4}";
            }
            boolean picture = img != null && img.length > 3 && ((img[0] & 0xff) == 0x89 && img[1] == 'P'
                    || (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8);
            if (!picture) {
                return "{\"code\":2}";
            }
            String path = "/img/avatar/" + a.userId + "-" + (store.avatars.size() + 1) + ".png";
            store.avatars.put(path, img);
            a.icon = store.base + path;
            return "{\"code\":1,\"user_icon\":\"" + a.icon + "\"}";
        }
    }

    private static Map<String, byte[]> multipart(byte[] body, byte[] boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length;
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int crlf = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int skip = 2;
            if (crlf >= 0 && (headEnd < 0 || crlf < headEnd)) {
                headEnd = crlf;
                skip = 4;
            }
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int n = head.indexOf("name=\"");
                int end = next;
                if (end > 0 && body[end - 1] == '\n') {
                    end--;
                    if (end > 0 && body[end - 1] == '\r') {
                        end--;
                    }
                }
                if (n >= 0) {
                    String name = head.substring(n + 6, head.indexOf('"', n + 6));
                    parts.put(name, Arrays.copyOfRange(body, headEnd + skip, Math.max(headEnd + skip, end)));
                }
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
