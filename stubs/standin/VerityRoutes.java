/*
 * Stand-in for the captcha servers (com.cyrorel.verity sessions): /kaptcha/api answers a new
 * image code (a PNG) or, when the points challenge is switched on, {"code":20119,"ct":"dotdot"};
 * /graphic/info and /graphic/image make a points challenge (cells to tap in the order drawn).
 * Each answer is kept per uuid or token and checked once by check(uuid, data).
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class VerityRoutes {

    private static final int COLUMNS = 4;
    private static final int ROWS = 2;
    /** 3x5 pixel digits, one bit a pixel, row by row. */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>();
    /** The start chooses it with the system property standin.captcha.points (default false). */
    private static volatile boolean points = Boolean.getBoolean("standin.captcha.points");

    private VerityRoutes() {
    }

    /** Makes /kaptcha/api ask for the points challenge (true) or an image code (false). */
    public static void usePoints(boolean on) {
        points = on;
    }

    /** The answer of an open challenge (uuid or token), as a person reads it off the picture. */
    public static String answer(String key) {
        return ANSWERS.get(key);
    }

    /** Checks an answer sent back: the typed code for a uuid, or "token|cells" for a points challenge. */
    public static boolean check(String uuid, String data) {
        if (data == null) {
            return false;
        }
        int bar = data.indexOf('|');
        String key = bar < 0 ? uuid : data.substring(0, bar);
        String expected = key == null ? null : ANSWERS.remove(key);
        return expected != null && expected.equalsIgnoreCase(data.substring(bar + 1));
    }

    static void register() {
        System.setProperty("java.awt.headless", "true");
        StandInServer.route("/kaptcha/api", request -> {
            String uuid = request.param("uuid");
            if (uuid == null || uuid.isEmpty()) {
                return StandInServer.Response.json("{\"code\":20113}");
            }
            if (points) {
                return StandInServer.Response.json("{\"code\":20119,\"ct\":\"dotdot\"}");
            }
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                code.append(RANDOM.nextInt(10));
            }
            ANSWERS.put(uuid, code.toString());
            BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
            fill(image, 0, 0, 100, 40, 0xFFFFFF);
            for (int i = 0; i < 4; i++) {
                digit(image, code.charAt(i) - '0', 10 + i * 22, 7, 5, 0x333333);
            }
            return png(image);
        });
        StandInServer.route("/graphic/info", request -> {
            List<Integer> cells = new ArrayList<>();
            for (int i = 0; i < COLUMNS * ROWS; i++) {
                cells.add(i);
            }
            Collections.shuffle(cells, RANDOM);
            String token = UUID.randomUUID().toString();
            ANSWERS.put(token, cells.get(0) + "," + cells.get(1) + "," + cells.get(2));
            return StandInServer.Response.json("{\"success\":true,\"token\":\"" + token + "\",\"columns\":" + COLUMNS
                    + ",\"rows\":" + ROWS + "}");
        });
        StandInServer.route("/graphic/image", request -> {
            String answer = ANSWERS.get(String.valueOf(request.param("token")));
            if (answer == null) {
                return StandInServer.Response.json("{\"success\":false,\"code\":\"-90017\"}");
            }
            BufferedImage image = new BufferedImage(COLUMNS * 40, ROWS * 40, BufferedImage.TYPE_INT_RGB);
            for (int cell = 0; cell < COLUMNS * ROWS; cell++) {
                fill(image, cell % COLUMNS * 40 + 1, cell / COLUMNS * 40 + 1, 38, 38, 0xEEEEEE);
            }
            String[] order = answer.split(",");
            for (int i = 0; i < order.length; i++) {
                int cell = Integer.parseInt(order[i]);
                digit(image, i + 1, cell % COLUMNS * 40 + 12, cell / COLUMNS * 40 + 8, 5, 0xFF7800);
            }
            return png(image);
        });
    }

    private static void digit(BufferedImage image, int digit, int x, int y, int scale, int rgb) {
        for (int bit = 0; bit < 15; bit++) {
            if ((DIGITS[digit] >> (14 - bit) & 1) != 0) {
                fill(image, x + bit % 3 * scale, y + bit / 3 * scale, scale, scale, rgb);
            }
        }
    }

    private static void fill(BufferedImage image, int x, int y, int width, int height, int rgb) {
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                image.setRGB(i, j, rgb);
            }
        }
    }

    private static StandInServer.Response png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StandInServer.Response(200, "image/png", out.toByteArray());
    }
}
