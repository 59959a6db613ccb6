package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the cloud storage that the app's pictures go to (stubs/server): an upload token for
 * the session, the Qiniu SDK's form upload (a POST to the root of AppConfig.QI_UP_HOST) that keeps
 * the bytes under a new key, and /img/{key} (AppConfig.qiUrl) that serves them. The seed's picture
 * keys are served as small placeholders, one solid square in the colour the seed gives each.
 */
class PictureEndpoints {

    /** How long an upload token lets uploads in, in seconds. */
    private static final long TOKEN_SECONDS = 3600;

    static void register(StubServer server) {
        Store store = server.store;

        server.on("/centerCore/qiNiu/getQiNiuToken", call -> {
            call.user();
            JSONObject policy = new JSONObject();
            policy.put("scope", "cailgou");
            policy.put("deadline", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
            // The SDK reads a token as "accessKey:sign:policy", the policy as URL-safe Base64 JSON.
            String token = "stub:" + store.newId() + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
            JSONObject issued = new JSONObject();
            issued.put("token", token);
            issued.put("deadline", policy.getLongValue("deadline"));
            store.insert("upTokens", issued);
            JSONObject answer = new JSONObject();
            answer.put("token", token);
            return ok("", answer);
        });

        // The SDK's form upload: the token and the file, answered outside the envelope.
        server.on("POST /", call -> {
            JSONObject issued = store.find("upTokens", "token", call.param("token"));
            if (issued == null || issued.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
                return new StubServer.Plain(401, error("bad token"));
            }
            Object file = call.params.get("file");
            if (!(file instanceof byte[]) || ((byte[]) file).length == 0) return new StubServer.Plain(400, error("no file"));
            JSONObject picture = new JSONObject();
            picture.put("key", store.newId());
            picture.put("bytes", file);
            store.insert("pictures", picture);
            JSONObject answer = new JSONObject();
            answer.put("key", picture.getString("key"));
            return new StubServer.Plain(200, answer);
        });

        server.on("/img/", call -> {
            JSONObject picture = store.find("pictures", "key", call.param("key"));
            if (picture == null) return new StubServer.Plain(404, error("no such picture"));
            if (picture.get("bytes") instanceof byte[]) return picture.get("bytes");
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.decode(picture.getString("color")));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            return AccountEndpoints.png(image);
        });
    }

    private static JSONObject error(String message) {
        JSONObject error = new JSONObject();
        error.put("error", message);
        return error;
    }
}
