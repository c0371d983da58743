/*
 * Walks a RIFF file's chunks for the format, then streams the PCM data chunk to an AudioTrack on
 * the calling thread until the data ends or stop is set. The volatile flag lets another thread's
 * setStoped be seen between buffer writes.
 */
package com.talvotro.welove.audio.speex;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a voice message file through an AudioTrack, blocking until it ends or setStoped(true).
 * The messages recorded here are 16-bit PCM WAV files (AudioRecorder); a file in another format
 * (the Speex streams of older clients, for which no decoder is bundled) is refused with an
 * IOException.
 */
public class SpeexDecoder implements ISpeexDecoder {

    private final File file;
    private volatile boolean stoped;

    public SpeexDecoder(File file) {
        this.file = file;
    }

    @Override
    public void setStoped(boolean stoped) {
        this.stoped = stoped;
    }

    @Override
    public void decode() throws Exception {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            byte[] header = new byte[12];
            // Only the first four bytes are checked against RIFF; the other eight are read past
            // unchecked.
            in.readFully(header);
            if (header[0] != 'R' || header[1] != 'I' || header[2] != 'F' || header[3] != 'F') {
                throw new IOException("not a PCM WAV voice file: " + file);
            }
            // These defaults hold when no fmt chunk comes before the data chunk.
            int sampleRate = 8000;
            int channels = 1;
            // walk the chunks up to "data"
            while (true) {
                byte[] id = new byte[4];
                in.readFully(id);
                // Chunk sizes are little-endian while readInt reads big-endian, hence the byte
                // reverse. A file that ends before any data chunk makes readFully throw
                // EOFException.
                int size = Integer.reverseBytes(in.readInt());
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    byte[] fmt = new byte[size];
                    in.readFully(fmt);
                    // In the fmt chunk, bytes 2-3 hold the channel count and bytes 4-7 the sample
                    // rate, little-endian; e.g. 0x80,0x3E,0,0 gives 16000 Hz.
                    channels = (fmt[2] & 0xff) | ((fmt[3] & 0xff) << 8);
                    sampleRate = (fmt[4] & 0xff) | ((fmt[5] & 0xff) << 8) | ((fmt[6] & 0xff) << 16) | ((fmt[7] & 0xff) << 24);
                } else if ("data".equals(chunk)) {
                    // The data chunk's size is not used: play reads to the end of the stream.
                    play(in, sampleRate, channels);
                    return;
                } else {
                    in.skipBytes(size);
                }
            }
        }
    }

    private void play(InputStream in, int sampleRate, int channels) throws IOException {
        // Any channel count other than 2 plays as mono.
        int channelMask = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int minBuf = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(channelMask)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(Math.max(minBuf, 4096))
                .build();
        try {
            track.play();
            // Taking the larger of the minimum and 4096 still gives a positive size when
            // getMinBufferSize returns a negative error code.
            byte[] buf = new byte[Math.max(minBuf, 4096)];
            int n;
            // The flag is checked before each read, so a stop ends playback within one buffer.
            while (!stoped && (n = in.read(buf)) > 0) {
                track.write(buf, 0, n);
            }
            track.stop();
        } finally {
            // Runs even when a read or write throws, so the track is always released.
            track.release();
        }
    }
}
