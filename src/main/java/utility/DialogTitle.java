/*
 * Maps each dialog kind to the drawable used as its title image; callers pick a constant and read
 * the resource id through getImageId.
 */
package utility;

import com.dorlario.euchre.R;

public enum DialogTitle {

    CONGRATS(R.drawable.title_congrats),
    ALERT(R.drawable.title_alert),
    EXIT(R.drawable.title_exit),
    OUT_OF_COINS(R.drawable.title_outofcoins),
    ENJOY(R.drawable.title_enjoy),
    LEAVE(R.drawable.title_leave),
    INSTRUCTION(R.drawable.ivttile_instruction),
    PURCHASE(R.drawable.title_purchase),
    BUYORSELL(R.drawable.title_buyorsell),
    PURCHASEFAILED(R.drawable.title_purchasefailed);

    int imageId;

    DialogTitle(int id) {
        imageId = id;
    }

    public int getImageId() {
        return imageId;
    }
}
