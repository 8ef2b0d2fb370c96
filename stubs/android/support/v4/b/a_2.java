// Stand-in for the support library's colour lookup as the game names it: c(context, id) gives a
// colour, handing on to the framework.
package android.support.v4.b;

import android.content.Context;

public class a_2 {

    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
