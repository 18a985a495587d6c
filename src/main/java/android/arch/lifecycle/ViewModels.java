package android.arch.lifecycle;

/** Clears a view model that is dropped outside a ViewModelStore (onCleared is package-visible here). */
public final class ViewModels {
  private ViewModels() {}

  public static void clear(ViewModel viewModel) {
    viewModel.onCleared();
  }
}
