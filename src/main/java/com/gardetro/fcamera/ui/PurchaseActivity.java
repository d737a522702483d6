/*
 * Lets the user pick a monthly, quarterly or yearly VIP plan and opens the payment dialog for it,
 * then reacts after a payment has been processed. The constructor sets up two subscriptions. One
 * filters the product list and fills in prices. The other waits for a successful upload, refreshes
 * the user on a one-second timer, pushes the result into currentUser and shows the purchase
 * dialog. onCreate binds the three price items and preselects the 12-month plan.
 */
package com.gardetro.fcamera.ui;

import android.os.Bundle;
import android.view.View;

import com.gardetro.fcamera.App;
import com.gardetro.fcamera.R;
import com.gardetro.fcamera.data.network.Product;
import com.gardetro.fcamera.data.network.User;
import com.gardetro.fcamera.dialog.DialogUtils;
import com.gardetro.fcamera.ui.widget.PriceItem;
import com.gardetro.fcamera.util.TextSpanUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.internal.operators.OperatorDistinctUntilChanged;

/**
 * 购买vip界面
 */
public class PurchaseActivity extends BaseActivity {

    private PriceItem monthItem;
    private PriceItem quarterItem;
    private PriceItem yearItem;

    public PurchaseActivity() {
        // loadProducts is requested before subscribing; null or empty lists are dropped by
        // hasProducts before they reach showPrices.
        App.repository.loadProducts();
        bindLifecycle(App.repository.products)
                .filter((Func1<List, Boolean>) PurchaseActivity::hasProducts)
                .subscribe(this::showPrices);

        // after a payment result, poll the user until the vip state is refreshed
        bindLifecycle(App.paymentResult.flatMap(PurchaseActivity::checkVipStatus)
                .take(1)
                .flatMap(PurchaseActivity::delaySecond)
                .take(10)
                .flatMap(PurchaseActivity::loadCurrentUser))
                .lift(new OperatorDistinctUntilChanged<User, User>(
                        (Func2<User, User, Boolean>) PurchaseActivity::isSameVipEnd))
                .take(1)
                .doOnNext((Action1<User>) PurchaseActivity::saveUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::navigateAfterPurchase);
    }

    private static Boolean hasProducts(List products) {
        return !(products == null || products.isEmpty());
    }

    private static Boolean passThrough(Boolean flag) {
        return flag;
    }

    /**
     * The payment value itself is ignored: the chain switches to uploadResult, where only true
     * values pass, and the take(1) after it keeps only the first of them.
     */
    private static Observable<Boolean> checkVipStatus(Boolean purchaseSuccess) {
        return App.repository.uploadResult.filter((Func1<Boolean, Boolean>) PurchaseActivity::passThrough);
    }

    /**
     * Ignores its input and emits ticks one second apart, the first after one second; the take(10)
     * that follows caps this at ten ticks, so refreshUser runs at about 1 s, 2 s … 10 s after the
     * upload succeeds.
     */
    private static Observable<Long> delaySecond(Boolean refreshSuccess) {
        return Observable.interval(1L, TimeUnit.SECONDS);
    }

    private static Observable<User> loadCurrentUser(Long l) {
        return App.repository.refreshUser();
    }

    /**
     * Comparator for the distinct-until-changed step: two consecutive users count as the same when
     * their getVipEndTime() values compare equal with ==.
     */
    private static Boolean isSameVipEnd(User cachedUser, User currentUser) {
        return cachedUser.getVipEndTime() == currentUser.getVipEndTime();
    }

    /**
     * Runs in doOnNext before observeOn, so currentUser is updated on the thread the refresh
     * emitted on, before the dialog is shown.
     */
    private static void saveUser(User sessionUser) {
        App.repository.currentUser.onNext(sessionUser);
    }

    /**
     * Reached on the main thread because of observeOn; the user argument is not used.
     */
    private void navigateAfterPurchase(User sessionUser) {
        DialogUtils.showPurchaseDialog(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        // showBackButton may return no action bar; when there is one, its up arrow is replaced
        // with a close icon.
        androidx.appcompat.app.ActionBar actionBar = showBackButton();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
        }

        monthItem= findViewById(R.id.month);
        quarterItem = findViewById(R.id.quarter);
        yearItem = findViewById(R.id.year);

        monthItem.setOnClickListener(this::onMonthClick);
        quarterItem.setOnClickListener(this::onQuarterClick);
        yearItem.setOnClickListener(this::onYearClick);

        // The yearly plan starts out selected, but no payment dialog opens until an item is
        // tapped.
        selectPlan(12);
    }

    private void onMonthClick(View view) {
        selectPlan(1);
        // getProductId is keyed by the same month count (1, 3 or 12) that selectPlan and
        // showPrices use.
        DialogUtils.showPaymentDialog(this, App.repository.getProductId(1));
    }

    private void onQuarterClick(View view) {
        selectPlan(3);
        DialogUtils.showPaymentDialog(this, App.repository.getProductId(3));
    }

    private void onYearClick(View view) {
        selectPlan(12);
        DialogUtils.showPaymentDialog(this, App.repository.getProductId(12));
    }

    /**
     * Each raw list item is cast to Product. Quantities other than 1, 3 and 12 are ignored, and a
     * later product with the same quantity overwrites the earlier price.
     */
    private void showPrices(List products) {
        for (Object item : products) {
            Product product = (Product) item;
            switch (product.getQuantity()) {
                case 1:
                    monthItem.setPrice(TextSpanUtils.decimalFormat.format(product.getPrice()));
                    break;
                case 3:
                    quarterItem.setPrice(TextSpanUtils.decimalFormat.format(product.getPrice()));
                    break;

                case 12:
                    yearItem.setPrice(TextSpanUtils.decimalFormat.format(product.getPrice()));
                    break;
            }
        }
    }

    /**
     * For 1, 3 or 12 exactly one item ends up selected; any other value leaves the selection as it
     * was.
     */
    private void selectPlan(int quantity) {
        switch (quantity) {
            case 1:
                monthItem.setSelected(true);
                quarterItem.setSelected(false);
                yearItem.setSelected(false);
                break;

            case 3:
                monthItem.setSelected(false);
                quarterItem.setSelected(true);
                yearItem.setSelected(false);
                break;

            case 12:
                monthItem.setSelected(false);
                quarterItem.setSelected(false);
                yearItem.setSelected(true);
                break;
        }
    }
}
