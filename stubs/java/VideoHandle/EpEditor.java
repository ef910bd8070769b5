// Plain stand-in for the video editor c.* (obfuscated; its export entry point). It does not
// re-encode: on a worker thread it writes the source video to the output path (a copy; trim and
// overlays are not applied), reports progress, then success; a source it cannot read (or an output
// it cannot write) ends in the failure callback.
package c;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class c_2 {

    private c_2() {
    }

    /** Where the export goes. */
    public static class b_2 {
        final String outputPath;

        public b_2(String outputPath) {
            this.outputPath = outputPath;
        }
    }

    public static void a(final d_2 video, final b_2 output, final e_2 listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File source = new File(video.path);
                File target = new File(output.outputPath);
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    long total = Math.max(1, source.length());
                    long done = 0;
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        listener.c(Math.min(1f, (float) done / total));
                    }
                } catch (IOException e) {
                    listener.a();
                    return;
                }
                listener.c(1f);
                listener.b();
            }
        }, "video-editor").start();
    }
}
