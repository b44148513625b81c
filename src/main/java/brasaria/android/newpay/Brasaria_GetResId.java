package brasaria.android.newpay;

import android.content.Context;

public class Brasaria_GetResId {

	/** The id of the app's resource of that name and type, 0 when there is none. */
	public static int GetId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
