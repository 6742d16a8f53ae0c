/*
 * Lists the in-app joker packs of one type, remove or reveal, and starts the purchase of the
 * tapped item. The type lives in a static field set by callers through setJokerType and saved into
 * the instance state, so it survives recreation. onCreate sets up billing and the header text, and
 * onResume rebuilds the list adapter from the billing configuration. For premium users the premium
 * entry is dropped. Tapping the premium entry opens the Premium screen, while any other product is
 * bought directly once billing setup has succeeded.
 */
package com.seltarex.icomania.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltarex.billingv3.AvailableBillingProducts;
import com.seltarex.billingv3.IBillingListener;
import com.seltarex.billingv3.PurchaseComponent;
import com.seltarex.billingv3.util.IabResult;
import com.seltarex.graphic.diming.BackgroundDimingTouchAdapter;
import com.seltarex.icomania.Icomania;
import com.seltarex.icomania.R;
import com.seltarex.icomania.billing.BillingContext;
import com.seltarex.icomania.billing.Product;
import com.seltarex.icomania.manager.SoundManager;
import com.seltarex.icomania.util.Jumper;
import com.seltarex.logging.GLog;

import java.util.Iterator;
import java.util.List;

/**
 * The Shop activity
 */
public class Shop extends IcomaniaActivity implements AdapterView.OnItemClickListener {
    /**
     * Selects which joker count, background and header text the screen uses.
     */
    public enum JokerType {
        REMOVE, REVEAL
    }

    private final static int PURCHASE_REQUEST_CODE = 10001;
    private final static String TAG = "Shop";
    /**
     * Bundle key for jokerType in the saved instance state.
     */
    private final static String JOKER_TYPE = "jokerType";

    /**
     * Static and shared by all Shop instances. It must be set through setJokerType before the
     * activity starts; a restored Shop takes it back from its saved state.
     */
    private static JokerType jokerType;

    public static void setJokerType(JokerType jokerType) {
        Shop.jokerType = jokerType;
    }

    ListView lvItemList;

    private PurchaseComponent<Product> purchaseComponent;
    private BillingContext billingContext;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // A recreated activity restores jokerType from its bundle before the header switch below
        // reads it.
        if (savedInstance != null)
            jokerType = (JokerType) savedInstance.getSerializable(JOKER_TYPE);
        setContentView(R.layout.activity_shop);
        initializeBilling();
        lvItemList = (ListView) findViewById(R.id.lvShop);
        lvItemList.setSelector(R.drawable.sel_listentry);
        lvItemList.setOnItemClickListener(this);

        TextView tvShopType = (TextView) findViewById(R.id.tvShopType);
        // jokerType has to be non-null here; with a null value the switch on the enum throws.
        switch (jokerType) {
            case REMOVE:
                tvShopType.setText(R.string.btnRemoveCharacters);
                break;
            case REVEAL:
                tvShopType.setText(R.string.btnShowCharacters);
                break;
        }

        View vCancel = findViewById(R.id.fbtnCancel);
        vCancel.setOnTouchListener(new BackgroundDimingTouchAdapter());
        vCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.getInstance(Shop.this).click();
                onBackPressed();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(JOKER_TYPE, jokerType);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Casts the generic configuration to the app's own config, which knows the reveal and
        // remove product lists.
        BillingContext.IcomaniaBillingConfig billingConfig = (BillingContext.IcomaniaBillingConfig) billingContext.getConfiguration();
        ShopAdapter shopAdapter;

        // Any type other than REVEAL, including REMOVE, shows the remove products.
        if (jokerType == JokerType.REVEAL) {
            shopAdapter = new ShopAdapter(this, billingConfig.getAvailableRevealProducts());
        } else {
            shopAdapter = new ShopAdapter(this, billingConfig.getAvailableRemoveProducts());
        }

        // The adapter is rebuilt on every resume, so a premium purchase made elsewhere hides the
        // premium entry on return.
        if (((Icomania)getApplicationContext()).isPremium())
            shopAdapter.removePremiumItem();

        lvItemList.setAdapter(shopAdapter);

    }

    /**
     * Initialize billing.
     */
    private void initializeBilling() {
        billingContext = new BillingContext(this);
        purchaseComponent = new PurchaseComponent<Product>(this, billingContext);

        purchaseComponent.setBillingListener(new IBillingListener() {

            @Override
            public void onPurchaseSuccess() {
                GLog.d(TAG, "billing purchase success");
            }

            @Override
            public void onPurchaseFailed(IabResult result) {
                GLog.e(TAG, "billing purchase failed");
            }

            @Override
            public void onBillingSetupSuccess() {
                GLog.d(TAG, "billing setup success");
            }

            @Override
            public void onBillingSetupFailed(IabResult result) {
                GLog.e(TAG, "billing setup failed");
            }
        });
        bindComponentToLifecycle(purchaseComponent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SoundManager.getInstance(this).click();
        Object object = parent.getItemAtPosition(position);
        // Items that are not Product instances are ignored.
        if (object instanceof Product) {
            Product product = (Product) object;
            if (product.isPremiumProduct()) {
                new Jumper().from(this).to(Premium.class).jump();
            } else {
                if (purchaseComponent.isSetupDoneSuccessfully()) {
                    // Without a successful billing setup the tap only plays the click sound.
                    purchaseComponent.launchPurchase(product.getSku(), PURCHASE_REQUEST_CODE);
                }
            }
        }
    }

    // list adapter for the available in-app billing products
    private static class ShopAdapter extends BaseAdapter {

        private List<Product> products;
        private LayoutInflater inflater;

        public ShopAdapter(Context context, AvailableBillingProducts<Product> availableProducts) {
            // Keeps the list returned by asList and removes entries from it in removePremiumItem,
            // so that list has to support removal.
            products = availableProducts.asList();

            inflater = LayoutInflater.from(context);
        }

        /**
         * Removes at most one entry: the first premium product found, then the loop stops.
         */
        public void removePremiumItem() {
            for (Iterator<Product> iter = products.iterator(); iter.hasNext();) {
                Product product = iter.next();
                if (product.isPremiumProduct()) {
                    iter.remove();
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Product getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they shift when the premium row is removed; hasStableIds
            // reports false for this reason.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        private boolean isPremium(int position) {
            return getItem(position).isPremiumProduct();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            boolean isPremium = isPremium(position);

            View v;
            Product product = getItem(position);

            // Reuses recycled rows, so every branch below resets the text, background, padding and
            // drawables a recycled row may still carry.
            if (convertView == null) {
                v = inflater.inflate(R.layout.entry_shop, null);
            } else {
                v = convertView;
            }

            final DisplayMetrics metrics = v.getContext().getResources().getDisplayMetrics();
            // Right padding is 1/50 of the screen width, rounded, e.g. 1080 px gives 21.6 + 0.5 =
            // 22.1, truncated to 22 px.
            int paddingRight = (int) ((float) metrics.widthPixels / 50 + 0.5);

            if (!isPremium) {
                int jokerBackgroundId = 0;
                String value = "";

                // The static nested class reads the outer static jokerType directly; it picks the
                // matching background and joker count.
                switch (jokerType) {
                    case REMOVE:
                        jokerBackgroundId = R.drawable.bg_joker_remove;
                        value = String.valueOf(product.getCountRemoveJokers());
                        break;

                    case REVEAL:
                        jokerBackgroundId = R.drawable.bg_joker_reveal;
                        value = String.valueOf(product.getCountRevealJokers());
                        break;
                }

                TextView tvJokers = (TextView) v.findViewById(R.id.tvJokers);
                // The row shows the count prefixed with a plus, e.g. a pack with 5 jokers reads
                // "+5".
                tvJokers.setText("+" + value);
                tvJokers.setBackgroundResource(jokerBackgroundId);
                tvJokers.setPadding(0, 0, paddingRight, 0);
                // Clears the premium icon a recycled premium row may have left on this view.
                tvJokers.setCompoundDrawables(null, null, null, null);

            } else {
                TextView tvJokers = (TextView) v.findViewById(R.id.tvJokers);
                tvJokers.setText(R.string.buttonPremiumShop);
                tvJokers.setBackgroundResource(R.drawable.bg_shop_item);
                tvJokers.setCompoundDrawablesWithIntrinsicBounds(v.getContext().getResources()
                        .getDrawable(R.drawable.shop_premium_left), null, null, null);
                // Left padding is 1/100 of the screen width, e.g. 1080 px gives 10.8 + 0.5 = 11.3,
                // truncated to 11 px, leaving room beside the left icon.
                int paddingLeft = (int) ((float) metrics.widthPixels / 100 + 0.5);
                tvJokers.setPadding(paddingLeft, 0, paddingRight, 0);
            }

            ((TextView) v.findViewById(R.id.tvPrice)).setText(product.getPriceStringId());

            return v;
        }

    }

}
