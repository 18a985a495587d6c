/*
 * Landscape variant of the reward video screen, chosen by launch.
 */
package zalverio.library.activity;

public class AdmobileLandscapeRewardVodActivity extends AdmobileRewardVodActivity {

    @Override
    protected boolean isLandscape() {
        return true;
    }
}
