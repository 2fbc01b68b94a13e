package app.update;

import co.qualerex.verifymobile.updatemobile.UpdateMobileFragment;

/**
 * Injects dependencies into an {@link UpdateMobileFragment}.
 */
public interface UpdateMobileInjector {
  /**
   * Takes the fragment whose fields are to be filled; it returns nothing.
   */
  void onUpdateMobile(UpdateMobileFragment updateMobileFragment);
}
