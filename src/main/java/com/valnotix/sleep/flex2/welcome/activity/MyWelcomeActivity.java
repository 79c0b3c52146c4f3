package com.valnotix.sleep.flex2.welcome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.valnotix.sleep.flex2.login.activity.LoginActivity;
import com.valnotix.sleep.flex2.onekeylogin.OneKeyLoginActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.xdk.sleep.R;

import unnamed.AccountManager;

/**
 * The first-run pages, opened by HomeActivity while IsAppFirstOpened is still true. Leaving them
 * (last page's button or "skip") saves IsAppFirstOpened=false, so later starts go straight to the
 * login screen, and opens it (the one-key login page instead when IsShowAuthView and the carrier
 * gateway can serve this phone).
 */
public class MyWelcomeActivity extends BaseFragmentActivity {

    private static final int[] PAGE_TITLES = {
            R.string.start_welcome_title_1, R.string.start_welcome_title_2, R.string.start_welcome_title_3};
    private static final int[] PAGE_TEXTS = {
            R.string.start_welcome_text_1, R.string.start_welcome_text_2, R.string.start_welcome_text_3};

    public ViewPager2 pager;
    public TextView indicatorText;
    public Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_welcome);
        initView();
    }

    @Override
    public void initView() {
        pager = findViewById(R.id.vp_welcome);
        indicatorText = findViewById(R.id.tv_welcome_indicator);
        nextButton = findViewById(R.id.bt_welcome_next);
        pager.setAdapter(new PageAdapter());
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateControls(position);
            }
        });
        nextButton.setOnClickListener(v -> {
            int current = pager.getCurrentItem();
            if (current < PAGE_TITLES.length - 1) {
                pager.setCurrentItem(current + 1);
            } else {
                finishWelcome();
            }
        });
        findViewById(R.id.tv_welcome_skip).setOnClickListener(v -> finishWelcome());
        updateControls(0);
    }

    private void updateControls(int position) {
        indicatorText.setText((position + 1) + " / " + PAGE_TITLES.length);
        nextButton.setText(position == PAGE_TITLES.length - 1 ? R.string.start_welcome_enter : R.string.start_welcome_next);
    }

    /**
     * Marks the first run as done and goes on to the login screen.
     */
    public final void finishWelcome() {
        MMKVUtil.saveIsAppFirstOpened(false);
        // IsShowAuthView: the one-key page comes first when the carrier can tell this phone's number
        boolean oneKey = MMKVUtil.getIsShowAuthView() && PhoneNumberAuthHelper.getInstance(this, null).checkEnvAvailable();
        startActivity(new Intent(this, oneKey ? OneKeyLoginActivity.class : LoginActivity.class));
        AccountManager.getInstance().finishActivity(this);
    }

    private static class PageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;

        PageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_welcome_title);
            text = itemView.findViewById(R.id.tv_welcome_text);
        }
    }

    private static class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_welcome_page, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            holder.title.setText(PAGE_TITLES[position]);
            holder.text.setText(PAGE_TEXTS[position]);
        }

        @Override
        public int getItemCount() {
            return PAGE_TITLES.length;
        }
    }
}
