// Stand-in for the AAC decoder library's player (not served by any registry). It has no decoder
// and no sound output: playAsync reads the stream on its own thread, asking for ICY metadata, and
// passes each metadata field (e.g. StreamTitle) to the callback until stop() or the stream's end.
package com.spoledge.aacdecoder;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AACPlayer {

    private static final Pattern FIELD = Pattern.compile("(\\w+)='(.*?)';");

    private PlayerCallback playerCallback;
    private volatile Thread reader;
    private volatile HttpURLConnection connection;

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void playAsync(final String url) {
        stop();
        reader = new Thread(new Runnable() {
            public void run() {
                play(url);
            }
        }, "AACPlayer");
        reader.start();
    }

    /**
     * Ends the read; the reading thread then reports playerStopped. Does nothing while idle.
     */
    public void stop() {
        HttpURLConnection open = connection;
        reader = null;
        if (open != null) {
            open.disconnect();
        }
    }

    private void play(String url) {
        long started = System.currentTimeMillis();
        HttpURLConnection opened = null;
        try {
            opened = (HttpURLConnection) new URL(url).openConnection();
            connection = opened;
            opened.setRequestProperty("Icy-MetaData", "1");
            DataInputStream in = new DataInputStream(opened.getInputStream());
            int metaInt = opened.getHeaderFieldInt("icy-metaint", 0);
            if (playerCallback != null) {
                playerCallback.playerStarted();
            }
            byte[] audio = new byte[Math.max(metaInt, 4096)];
            while (reader == Thread.currentThread()) {
                if (metaInt == 0) {
                    if (in.read(audio) < 0) {
                        break;
                    }
                    continue;
                }
                in.readFully(audio, 0, metaInt);
                byte[] metadata = new byte[in.readUnsignedByte() * 16];
                in.readFully(metadata);
                Matcher field = FIELD.matcher(new String(metadata, "UTF-8"));
                while (field.find() && playerCallback != null && reader == Thread.currentThread()) {
                    playerCallback.playerMetadata(field.group(1), field.group(2));
                }
            }
        } catch (IOException e) {
            if (playerCallback != null && reader == Thread.currentThread()) {
                playerCallback.playerException(e);
            }
        } finally {
            if (opened != null) {
                opened.disconnect();
            }
            if (playerCallback != null) {
                playerCallback.playerStopped((int) (System.currentTimeMillis() - started));
            }
        }
    }
}
