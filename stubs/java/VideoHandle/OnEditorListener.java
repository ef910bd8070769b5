// Plain stand-in for the video editor EpMedia (package VideoHandle; not served): the export listener,
// called on the editor's worker thread.
package VideoHandle;

public interface OnEditorListener {

    void onFailure();

    void onSuccess();

    void onProgress(float progress);
}
