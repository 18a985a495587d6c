/*
 * Lets code outside RecyclerView's package read whether layout is frozen and set the scroll state,
 * both package-private there.
 */
package android.support.v7.widget;

public class RVPUtil {
    public static boolean isLayoutFrozen(RecyclerView recyclerView){
        return recyclerView.mLayoutFrozen;
    }
    public static void setScrollState(RecyclerView recyclerView,int state){
        recyclerView.setScrollState(state);
    }
}
