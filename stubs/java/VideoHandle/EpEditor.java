// Plain stand-in for the video editor EpMedia (package VideoHandle; not served): its export entry point. It does not
// re-encode: on a worker thread it writes the source video to the output path (a copy; trim and
// overlays are not applied), reports progress, then success; a source it cannot read (or an output
// it cannot write) ends in the failure callback.
package VideoHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EpEditor {

    private EpEditor() {
    }

    /** Where the export goes. */
    public static class OutputOption {
        final String outputPath;

        public OutputOption(String outputPath) {
            this.outputPath = outputPath;
        }
    }

    public static void exec(final EpVideo video, final OutputOption output, final OnEditorListener listener) {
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
                        listener.onProgress(Math.min(1f, (float) done / total));
                    }
                } catch (IOException e) {
                    listener.onFailure();
                    return;
                }
                listener.onProgress(1f);
                listener.onSuccess();
            }
        }, "video-editor").start();
    }
}
