// Stand-in for the app's backend server: Hprose over HTTP at /hprose, the Qiniu upload endpoint and the stored
// uploads at every other path, also as the HTTP proxy of the app's upload and image hosts.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import hprose.server.HproseService;
import hprose.server.ServiceContext;
import hprose.util.concurrent.Promise;

public class BackendServer {
    // The functions that run before a session exists; every other one (but the IM's) takes the token first
    private static final List<String> NO_TOKEN = Arrays.asList("accountcontroller_sendcode", "accountcontroller_register",
            "accountcontroller_login", "accountcontroller_logincode", "accountcontroller_tourist",
            "accountcontroller_resetpwd", "accountcontroller_getprotocl");
    private static final int BLOCK = 4 * 1024 * 1024;

    private final State mState;
    private final Service mService = new Service();
    private final HttpServer mHttp;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    // Qiniu resumable uploads: ctx -> the block received so far
    private final Map<String, ByteArrayOutputStream> mBlocks = new ConcurrentHashMap<>();

    private BackendServer(int port, String dataFile) throws IOException {
        mState = new State(dataFile == null ? "stubs/data.json" : dataFile);
        mService.add(new AccountController(mState), AccountController.class, "AccountController");
        mService.add(new Setting(mState), Setting.class, "Setting");
        mService.add(new ConcernController(mState), ConcernController.class, "ConcernController");
        mService.add(new RelationController(mState), RelationController.class, "RelationController");
        mService.add(new IndexController(mState), IndexController.class, "IndexController");
        mService.add(new CardController(mState), CardController.class, "CardController");
        mService.add(new DiagnoseController(mState), DiagnoseController.class, "DiagnoseController");
        mService.add(new LiveRadioController(mState), LiveRadioController.class, "LiveRadioController");
        mService.add(mState.mIm, ImServer.class, "Im");
        // The backend's calls run one at a time; an unknown token gets code 100
        mService.use((name, args, context, next) -> {
            String fn = name.toLowerCase();
            if (fn.startsWith("im_")) {
                return next.handle(name, args, context);
            }
            synchronized (mState) {
                if (!NO_TOKEN.contains(fn) && mState.user(args.length > 0 && args[0] != null ? args[0].toString() : null) == null) {
                    return Promise.value((Object) State.fail(100, "登录已失效，请重新登录"));
                }
                Promise<Object> result = next.handle(name, args, context);
                result.done(r -> { }, e -> e.printStackTrace());
                return result;
            }
        });
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttp.createContext("/hprose", mService::serve);
        mHttp.createContext("/", this::upload);
        mHttp.setExecutor(mExecutor);
        mHttp.start();
        mState.mBaseUrl = "http://127.0.0.1:" + getPort();
    }

    // args[0] port (0 = a free one), args[1] the data file (default stubs/data.json)
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
    }

    public static BackendServer start(int port, String dataFile) throws IOException {
        BackendServer server = new BackendServer(port, dataFile);
        System.out.println("BACKEND " + server.getUrl());
        return server;
    }

    public int getPort() {
        return mHttp.getAddress().getPort();
    }

    public String getUrl() {
        return mState.mBaseUrl + "/hprose";
    }

    public void stop() {
        mHttp.stop(0);
        mExecutor.shutdownNow();
    }

    private static class Service extends HproseService {
        void serve(HttpExchange ex) throws IOException {
            handle(ByteBuffer.wrap(readAll(ex.getRequestBody())), new ServiceContext(this) { }).done(buf -> {
                byte[] data = new byte[buf.remaining()];
                buf.get(data);
                send(ex, 200, "text/plain", data);
            }, e -> send(ex, 500, "text/plain", String.valueOf(e).getBytes(State.UTF8)));
        }
    }

    // Qiniu: form upload (POST /), resumable upload (mkblk, bput, mkfile), and GET of a stored key
    private void upload(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] data = mState.mFiles.get(path.substring(1));
            send(ex, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        String[] seg = path.substring(1).split("/");
        if (seg[0].equals("mkblk") || seg[0].equals("bput") || seg[0].equals("mkfile")) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !mState.checkUploadToken(auth.replaceFirst("^UpToken ", ""))) {
                qiniu(ex, 401, State.map("error", "bad token"));
            } else if (seg[0].equals("mkfile")) {
                String key = null;
                for (int i = 2; i + 1 < seg.length; i += 2) {
                    if (seg[i].equals("key")) {
                        key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), State.UTF8);
                    }
                }
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                for (String ctx : new String(body, State.UTF8).split(",")) {
                    ByteArrayOutputStream block = mBlocks.remove(ctx);
                    if (block != null) {
                        block.writeTo(file);
                    }
                }
                if (file.size() != Long.parseLong(seg[1])) {
                    qiniu(ex, 400, State.map("error", "incorrect file size"));
                } else {
                    store(ex, key, file.toByteArray());
                }
            } else {
                String ctx = seg[0].equals("mkblk") ? "blk" + mState.nextId() : seg[1];
                ByteArrayOutputStream block = seg[0].equals("mkblk") ? new ByteArrayOutputStream() : mBlocks.get(ctx);
                if (block == null) {
                    qiniu(ex, 701, State.map("error", "invalid context"));
                    return;
                }
                block.write(body);
                // A block kept here stays usable until mkfile removes it, and the reply carries no
                // expiry time; Qiniu's block contexts, by contrast, expire.
                mBlocks.put(ctx, block);
                CRC32 crc = new CRC32();
                crc.update(body);
                qiniu(ex, 200, State.map("ctx", ctx, "checksum", etag(body), "crc32", crc.getValue(),
                        "offset", block.size()));
            }
        } else {
            Map<String, byte[]> form = multipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] token = form.get("token");
            byte[] key = form.get("key");
            if (token == null || !mState.checkUploadToken(new String(token, State.UTF8))) {
                qiniu(ex, 401, State.map("error", "bad token"));
            } else if (form.get("file") == null) {
                qiniu(ex, 400, State.map("error", "file not specified"));
            } else {
                store(ex, key == null ? null : new String(key, State.UTF8), form.get("file"));
            }
        }
    }

    private void store(HttpExchange ex, String key, byte[] data) throws IOException {
        String hash = etag(data);
        String name = key == null ? hash : key;
        mState.mFiles.put(name, data);
        qiniu(ex, 200, State.map("key", name, "hash", hash));
    }

    private void qiniu(HttpExchange ex, int status, Map<String, Object> reply) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", mState.newToken());
        send(ex, status, "application/json", mState.mGson.toJson(reply).getBytes(State.UTF8));
    }

    // Qiniu's etag: url-safe base64 of 0x16 + SHA-1 of the data, or of 0x96 + SHA-1 of the 4 MB blocks' SHA-1s
    private static String etag(byte[] data) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest;
            byte prefix = 0x16;
            if (data.length <= BLOCK) {
                digest = sha1.digest(data);
            } else {
                ByteArrayOutputStream sums = new ByteArrayOutputStream();
                for (int off = 0; off < data.length; off += BLOCK) {
                    sums.write(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, off, Math.min(off + BLOCK, data.length))));
                }
                digest = sha1.digest(sums.toByteArray());
                prefix = (byte) 0x96;
            }
            byte[] out = new byte[digest.length + 1];
            out[0] = prefix;
            System.arraycopy(digest, 0, out, 1, digest.length);
            return State.b64(out);
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // The parts of a multipart/form-data body by field name
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] delim = ("--" + contentType.substring(b + 9).split(";")[0].replace("\"", "")).getBytes(State.UTF8);
        byte[] headEnd = "\r\n\r\n".getBytes(State.UTF8);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int next = indexOf(body, delim, pos + delim.length);
            int head = indexOf(body, headEnd, pos);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            Matcher m = name.matcher(new String(body, pos, head - pos, State.UTF8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, head + 4, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
