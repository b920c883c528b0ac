/*
 * Stand-in for the vendor's API (/v4/*.php), its remote config file and the two IP lookup
 * services. It listens on 127.0.0.1 only and is reached through the JVM proxy properties
 * (http.proxyHost/Port, https.proxyHost/Port) that install() sets, so the app's URLs stay as
 * they are. HTTPS is served with a test certificate for the config host and the data's apiHosts.
 * Every answer is computed from the request and the data file vendor-server.json.
 */
package com.dravevia.vpnhotspot.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class VendorServer implements AutoCloseable {

    private static final String CONFIG_HOST = "config.example";
    private static final String CONFIG_PATH = "/test/master/3f5e3259fcf6be361a311614c99300cf";
    private static final String TRUST_PASSWORD = "changeit";
    private static final String[] PROPERTIES = {"http.proxyHost", "http.proxyPort",
            "https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore",
            "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};

    /** The data file's content; tests may change it in place. */
    public final JSONObject data;
    /** username -> record (username, value, psk, expiration). */
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** "METHOD host/path" of each request, in arrival order. */
    public final List<String> seen = new CopyOnWriteArrayList<>();

    private final InetAddress loopback;
    private final HeldCertificate rootCa;
    private final MockWebServer plain = new MockWebServer();
    private final MockWebServer tunnel = new MockWebServer();
    private final SecureRandom random = new SecureRandom();

    public VendorServer() throws Exception {
        try (InputStream in = VendorServer.class.getResourceAsStream("/vendor-server.json")) {
            if (in == null) {
                throw new IOException("vendor-server.json not on the class path");
            }
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        rootCa = new HeldCertificate.Builder()
                .certificateAuthority(0)
                .commonName("stand-in root")
                .build();
        HeldCertificate.Builder hostCert = new HeldCertificate.Builder()
                .commonName(CONFIG_HOST)
                .addSubjectAlternativeName(CONFIG_HOST)
                .signedBy(rootCa);
        for (Object apiHost : data.getJSONArray("apiHosts")) {
            hostCert.addSubjectAlternativeName(String.valueOf(apiHost));
        }
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder()
                .heldCertificate(hostCert.build(), rootCa.certificate())
                .build();
        plain.setDispatcher(new Routes(false));
        tunnel.useHttps(serverCerts.sslSocketFactory(), /* tunnelProxy= */ true);
        tunnel.setDispatcher(new Routes(true));
        loopback = InetAddress.getByAddress("localhost", new byte[] {127, 0, 0, 1});
        plain.start(loopback, 0);
        tunnel.start(loopback, 0);
    }

    /** Writes a PKCS12 trust store holding the stand-in root into dir; sets proxy + trust props. */
    public void install(File dir) {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setCertificateEntry("stand-in-root", rootCa.certificate());
            File file = new File(dir, "vendor-standin-truststore.p12");
            try (OutputStream out = new FileOutputStream(file)) {
                ks.store(out, TRUST_PASSWORD.toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("cannot write the trust store", e);
        }
        System.setProperty("http.proxyHost", loopback.getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(plain.getPort()));
        System.setProperty("https.proxyHost", loopback.getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getPort()));
    }

    @Override
    public void close() throws IOException {
        for (String key : PROPERTIES) {
            System.clearProperty(key);
        }
        try {
            plain.shutdown();
        } finally {
            tunnel.shutdown();
        }
    }

    /** Routes on host + path, taken from the request line (absolute form), Host or :authority. */
    private final class Routes extends Dispatcher {

        private final boolean isTunnel;

        Routes(boolean isTunnel) {
            this.isTunnel = isTunnel;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String target = request.getRequestLine().split(" ")[1];
            if ("CONNECT".equals(request.getMethod())) {
                seen.add("CONNECT " + target);
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
            String host;
            String path;
            if (target.startsWith("/")) {
                String h = request.getHeader("Host") != null ? request.getHeader("Host")
                        : request.getHeader(":authority");
                host = h == null ? "" : h.replaceFirst(":\\d+$", "");
                int q = target.indexOf('?');
                path = q < 0 ? target : target.substring(0, q);
            } else {
                HttpUrl url = HttpUrl.get(target);
                host = url.host();
                path = url.encodedPath();
            }
            seen.add(request.getMethod() + " " + host + path);
            try {
                return route(host, path, request);
            } catch (Exception e) {
                return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
            }
        }

        /** Keeps MockWebServer's tunnel loop going: after the CONNECT answer, switch to TLS. */
        @Override
        public MockResponse peek() {
            if (isTunnel) {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
            return super.peek();
        }
    }

    private MockResponse route(String host, String path, RecordedRequest request) throws Exception {
        if (host.equals(CONFIG_HOST) && path.equals(CONFIG_PATH)) {
            JSONObject config = new JSONObject();
            JSONObject crt = new JSONObject();
            crt.put("crt", rootCa.certificatePem());
            config.put("VPNCrtFile", crt);
            config.put("VPNIPList", data.getJSONArray("apiHosts"));
            return new MockResponse()
                    .setHeader("Content-Type", "text/plain")
                    .setBody(encrypt(config.toJSONString()));
        }
        // Unlike the public ipinfo.io and ip-api.com lookups, which report the caller's own public
        // address and the country they place it in, this answer always gives the loopback address
        // and whatever clientCountry the data file holds. A test therefore chooses the client's
        // country by editing data, and the returned address never says where the request really
        // came from.
        if ((host.equals("ipinfo.io") || host.equals("ip-api.com")) && path.equals("/json")) {
            // MockWebServer 3.14.9's RecordedRequest has no peer address; the caller is on this host.
            return json(new JSONObject()
                    .fluentPut(host.equals("ipinfo.io") ? "ip" : "query", loopback.getHostAddress())
                    .fluentPut(host.equals("ipinfo.io") ? "country" : "countryCode",
                            data.getString("clientCountry")));
        }
        JSONArray apiHosts = data.getJSONArray("apiHosts");
        if (apiHosts == null || !apiHosts.contains(host) || !path.startsWith("/v4/")) {
            return notFound(host + path);
        }
        String body = request.getBody().readUtf8();
        JSONObject params = body.trim().startsWith("{") ? JSON.parseObject(body) : new JSONObject();
        String username = params.getString("username");
        Map<String, Object> user = username == null ? null : users.get(username);
        switch (path) {
            case "/v4/vpn_list.php":
                return ok(new JSONObject()
                        .fluentPut("vpn_list", data.getJSONArray("vpn_list"))
                        .fluentPut("vpn_list_free", data.getJSONArray("vpn_list_free"))
                        .fluentPut("vpn_dynamic", data.getJSONArray("vpn_dynamic")));
            case "/v4/vpn_user_tmp_register.php":
                if (username == null || username.isEmpty()) {
                    return fail(3, "username missing");
                }
                return ok(new JSONObject(users.computeIfAbsent(username, this::newUser)));
            case "/v4/vpn_user_info.php":
                if (user == null) {
                    return fail(-1, "user not found");
                }
                return ok(userInfo(user, params));
            case "/v4/vpn_free_user_add_expiration.php":
                if (user == null) {
                    return fail(-1, "user not found");
                }
                synchronized (user) {
                    Date expiration = parseDate(String.valueOf(user.get("expiration")));
                    long now = System.currentTimeMillis();
                    if (expiration != null && expiration.getTime() > now) {
                        return fail(1, "not expired");
                    }
                    String renewed = formatDate(now + data.getLongValue("freeMinutes") * 60_000L);
                    user.put("expiration", renewed);
                    return ok(new JSONObject().fluentPut("expiration", renewed));
                }
            case "/v4/vpn_user_expiration.php":
                if (user == null) {
                    return fail(-1, "user not found");
                }
                String expiration = params.getString("expiration");
                if (expiration == null || parseDate(expiration) == null) {
                    return fail(2, "bad date");
                }
                user.put("expiration", expiration);
                return ok(new JSONObject().fluentPut("expiration", expiration));
            default:
                return notFound(host + path);
        }
    }

    private Map<String, Object> newUser(String username) {
        Map<String, Object> user = new ConcurrentHashMap<>();
        user.put("username", username);
        user.put("value", randomHex(12));
        user.put("psk", randomHex(16));
        user.put("expiration", formatDate(System.currentTimeMillis()));
        return user;
    }

    private JSONObject userInfo(Map<String, Object> user, JSONObject params) {
        String country = params.getString("country");
        JSONArray restricted = data.getJSONArray("restrictedCountries");
        JSONObject account = data.getJSONObject("account");
        JSONObject vpnUser = new JSONObject();
        vpnUser.put("expiration", user.get("expiration"));
        vpnUser.put("username", user.get("username"));
        vpnUser.put("psk", user.get("psk"));
        vpnUser.put("value", user.get("value"));
        vpnUser.put("vpnlistupdateminute", account.getIntValue("vpnlistupdateminute"));
        vpnUser.put("vpnmaxconnectcount", account.getIntValue("vpnmaxconnectcount"));
        vpnUser.put("vpnuserdeviceupdateminute", account.getIntValue("vpnuserdeviceupdateminute"));
        vpnUser.put("mustupdate", 0);
        vpnUser.put("regioncanuse",
                country != null && restricted != null && restricted.contains(country) ? 1 : 0);
        Set<String> cities = new LinkedHashSet<>();
        for (Object item : data.getJSONArray("vpn_list")) {
            cities.add(((JSONObject) item).getString("city"));
        }
        return new JSONObject()
                .fluentPut("vpn_user", vpnUser)
                .fluentPut("vpn_promote", data.getJSONObject("vpn_promote"))
                .fluentPut("VPNCountryCity", new JSONArray(new ArrayList<Object>(cities)))
                .fluentPut("VPNConnectType", data.getJSONObject("VPNConnectType"))
                .fluentPut("VPNCrtFile", new JSONObject().fluentPut("domain", data.getString("remoteId")));
    }

    private MockResponse ok(JSONObject payload) throws GeneralSecurityException {
        return json(new JSONObject()
                .fluentPut("success", true)
                .fluentPut("code", 0)
                .fluentPut("error", "")
                .fluentPut("data", encrypt(payload.toJSONString())));
    }

    private static MockResponse fail(int code, String error) {
        return json(new JSONObject()
                .fluentPut("success", false)
                .fluentPut("code", code)
                .fluentPut("error", error));
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse()
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toJSONString());
    }

    private static MockResponse notFound(String what) {
        return new MockResponse().setResponseCode(404).setBody("no route for " + what);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        df.setLenient(false);
        return df;
    }

    private static String formatDate(long millis) {
        return dateFormat().format(new Date(millis));
    }

    /** Strict parse of the whole text; null when it does not match the pattern. */
    private static Date parseDate(String text) {
        ParsePosition pos = new ParsePosition(0);
        Date d = dateFormat().parse(text, pos);
        if (d != null && pos.getIndex() == text.length()) {
            return d;
        }
        return null;
    }

    /** AES/CBC/PKCS5Padding, key = SHA-256(aesKey), random IV prepended, standard Base64. */
    private String encrypt(String plainText) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + enc.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(enc, 0, out, 16, enc.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private SecretKeySpec key() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(data.getString("aesKey").getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
