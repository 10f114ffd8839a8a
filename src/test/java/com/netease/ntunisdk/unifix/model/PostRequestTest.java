/*
 * Tests how PostRequestHelper builds and sends the unifix report under Robolectric. setUp starts a
 * local HTTP server that queues each request it gets as "METHOD body" in posted, so tests can
 * check what was sent. The other tests build the report with request() without sending it. They
 * steer the result through files written into the helper's directory (unifixOther.info,
 * unifixApplication.info and base.apk) and through ShareFunc props. Tests share that directory and
 * those props, so each test resets the files or props it reads first.
 */
package com.netease.ntunisdk.unifix.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.ntunisdk.unifix.Share.ShareFunc;
import com.netease.ntunisdk.unifix.util.UniFixUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostRequestTest {
    /**
     * Filled on the server's thread and read by the test thread; a blocking queue lets poll wait
     * with a timeout instead of racing the handler.
     */
    private final LinkedBlockingQueue<String> posted = new LinkedBlockingQueue<>();
    private Context ctx;
    private HttpServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // mkdirs makes sure write() can create files here; the helper's info files and the APK all
        // live in this directory.
        dir = new File(UniFixUtils.getDir(ctx));
        dir.mkdirs();
        // Port 0 lets the system pick a free port, and url() reads the real one back. A backlog of
        // 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posted.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 with no body; closing the exchange ends the request.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Each test gets a fresh server, so a request left from one test cannot reach another's
        // queue.
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/unifix";
    }

    private void write(String name, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(data);
        }
    }

    private JSONObject request(int status) throws Exception {
        // Only builds the report JSON for the given status, so the status rules can be checked
        // without a server.
        return new JSONObject(PostRequestHelper.getInstance().getRequestJson(ctx, "", status, 7, -1));
    }

    @Test
    public void sendPostRequestPostsTheReport() throws Exception {
        PostRequestHelper.getInstance().sendPostRequest(ctx, url(), 1, 7);
        // Waits up to ten seconds for the server thread. If nothing arrives, poll gives null and
        // startsWith throws, which fails the test.
        String post = posted.poll(10, TimeUnit.SECONDS);
        assertTrue(post.startsWith("POST {"));
        // "POST " is five characters, so the rest is the JSON body.
        JSONObject body = new JSONObject(post.substring(5));
        assertEquals(1, body.getInt("unifix_status"));
        assertEquals(7, body.getInt("unifix_version_code"));
        assertEquals(-1, body.getInt("updateFilterCode"));
        assertEquals(201, body.getInt("version_code"));
        assertEquals("1.0", body.getString("base_version_name"));
        assertEquals("yhtj", body.getString("project"));
        assertEquals("netease", body.getString("channel_id"));
        assertEquals("sample_server", body.getString("server_name"));
        assertEquals(64, body.getString("unifix_device_id").length());
        assertEquals(0, body.getJSONArray("base_apk_abi_list").length());
        assertFalse(body.has("device_id"));

        // An empty URL must send nothing; a one-second wait with nothing queued shows that no
        // request went out.
        PostRequestHelper.getInstance().doSendPostRequest(ctx, "", 1, 7);
        assertNull(posted.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void otherStatusesComeFromUnifixOtherInfo() throws Exception {
        // Status 5 is reported as given, while 4 becomes 3 unless unifixOther.info holds its own
        // unifix_status, as 8 does next; an info file without that key falls back to 3.
        assertEquals(5, request(5).getInt("unifix_status"));
        assertEquals(3, request(4).getInt("unifix_status"));
        write("unifixOther.info", "{\"unifix_status\":8}".getBytes());
        assertEquals(8, request(4).getInt("unifix_status"));
        write("unifixOther.info", "{}".getBytes());
        assertEquals(3, request(4).getInt("unifix_status"));
        // a full fix is reported as 6 once for a version, then as 3
        write("unifixOther.info", "{\"unifix_status\":1,\"overlay_install_version_code\":201}".getBytes());
        // 201 matches the version_code that the report carries, which is what makes this count as
        // a full fix.
        JSONObject first = request(4);
        assertEquals(6, first.getInt("unifix_status"));
        assertEquals(1, first.getInt("isUnifixOverlay"));
        assertEquals(3, request(4).getInt("unifix_status"));
    }

    @Test
    public void theCpsChannelIsReadFromTheApk() throws Exception {
        // A zip with no comment and no signing block carries no channel, so it gives "".
        byte[] plain = zip("");
        assertEquals("", channel(plain));
        assertEquals("cps_v1", channel(zip("cps_v1")));
        assertEquals("cps_v2", channel(withSigningBlock(plain, "cps_v2")));
    }

    @Test
    public void presentVersionCodeFollowsThePatchInfo() {
        PostRequestHelper helper = PostRequestHelper.getInstance();
        // version_code is cleared before a case, because a value left from an earlier call wins;
        // after 300 is taken, a patch naming 400 still answers 300.
        ShareFunc.setPropInt("version_code", 0);
        assertEquals(201, helper.getPresentVersionCode("", ctx));
        // With is_unifix 0, new_apk_version_code is ignored and the app's own 201 is used.
        assertEquals(201, helper.getPresentVersionCode("{\"is_unifix\":0,\"new_apk_version_code\":300}", ctx));
        ShareFunc.setPropInt("version_code", 0);
        assertEquals(300, helper.getPresentVersionCode("{\"is_unifix\":1,\"new_apk_version_code\":300}", ctx));
        assertEquals(300, helper.getPresentVersionCode("{\"is_unifix\":1,\"new_apk_version_code\":400}", ctx));
    }

    /** The channel that a report for this APK carries, "" when it is no CPS APK. */
    private String channel(byte[] apk) throws Exception {
        write("base.apk", apk);
        write("unifixApplication.info", new JSONObject().put("base_apk_path",
                new File(dir, "base.apk").getPath()).toString().getBytes());
        // Cleared first, so a channel seen afterwards can only have come from this APK.
        ShareFunc.setPropStr("cps_channel", "");
        boolean cps = request(0).getInt("is_cps_apk") == 1;
        // is_cps_apk must agree with whether a channel was stored.
        assertEquals(cps, !ShareFunc.getPropStr("cps_channel", "").isEmpty());
        return ShareFunc.getPropStr("cps_channel", "");
    }

    /**
     * Builds a one-entry zip. The comment is set only when it is non-empty, so a plain zip ends in
     * a bare 22-byte end record, which withSigningBlock needs.
     */
    private static byte[] zip(String comment) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[100]);
            zip.closeEntry();
            if (!comment.isEmpty()) {
                zip.setComment(comment);
            }
        }
        return bytes.toByteArray();
    }

    /** The zip with an APK signing block holding the channel put before its central directory. */
    private static byte[] withSigningBlock(byte[] zip, String channel) {
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // This holds only for a zip without a comment; offset 16 of the end record holds where the
        // central directory starts.
        int eocd = zip.length - 22;
        int cd = in.getInt(eocd + 16);
        byte[] value = channel.getBytes(StandardCharsets.UTF_8);
        // One ID-value pair: an 8-byte length, a 4-byte ID and the value. For "cps_v2" this is
        // 8+4+6 = 18.
        int pairs = 8 + 4 + value.length;
        // The leading size, the pairs, the trailing size and the 16-byte magic. For "cps_v2" that
        // is 8+18+8+16 = 50 bytes, and both size fields hold 42, the size without the leading
        // field.
        ByteBuffer block = ByteBuffer.allocate(8 + pairs + 8 + 16).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(pairs + 8 + 16).putLong(4 + value.length).putInt(0x63707363).put(value)
                .putLong(pairs + 8 + 16).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes right before the central directory, which moves back by the block's
        // length.
        out.put(zip, 0, cd).put(block.array()).put(zip, cd, zip.length - cd);
        // The end record now sits block.capacity() bytes later, and its directory offset is
        // patched to the moved directory so the zip still reads.
        out.putInt(eocd + block.capacity() + 16, cd + block.capacity());
        return out.array();
    }
}
