package app.lib.main.dialog;

public interface DialogListener {
    void onDismiss();
}
