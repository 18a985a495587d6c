package android.support.v4.app;

/** Base of the app's fragments that show their content inside their own dialog window. */
public class ContainerFragment extends BaseDialogFragment {
  private int dialogTheme;

  /** The theme the dialog window is built with; 0 keeps the one set by setStyle. */
  public void setDialogTheme(int theme) {
    dialogTheme = theme;
  }

  @Override
  public int getTheme() {
    return dialogTheme != 0 ? dialogTheme : super.getTheme();
  }
}
