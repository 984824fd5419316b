package pf.isi.Radio1.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

public class Utils {

    /**
     * Reads the whole stream as UTF-8, adds "\n" after every line, and closes the stream. On a
     * read error it returns the text read so far.
     */
    private static String convertStreamToString(java.io.InputStream is) {

        try {
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(is, "UTF-8"), 16);
            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null)
                    sb.append(line + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String connect(String url) {
        try {
            // A plain http URL makes this cast throw. That exception is caught below and the
            // method returns null.
            HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            String body = convertStreamToString(in);
            in.close();
            return body;

        } catch (SSLHandshakeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks only at a leading div or p block, and leaves one with no closing tag as it is. The
     * removed text runs up to, but not including, the closing tag, and replace removes every copy
     * of it: "<div class=\"wp-caption\">x</div>rest" becomes "</div>rest".
     */
    public static String removeCaptionText(String content) {
        if (content.startsWith("<div") && content.contains("</div>")) { //Caption wordpress
            String caption = content.substring(content.indexOf("<div"), content.indexOf("</div>"));
            if (caption.contains("wp-caption")) {  // to delete uneccessary caption text
                content = content.replace(caption, "");
            }
        } else {

            if (content.startsWith("<p>") && content.contains("</p>")) {

                String caption = content.substring(content.indexOf("<p>"), content.indexOf("</p>"));
                if (caption.contains("wp-image")) {  // to delete uneccessary image
                    content = content.replace(caption, "");

                }

            }
        }
        return content;
    }

}
