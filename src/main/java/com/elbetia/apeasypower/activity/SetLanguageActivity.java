/*
 * Lists the available languages and preselects the one matching the saved locale. The name list is
 * built from BaseApplication.tabIds when the activity is constructed, and rebuilt from pageIds for
 * one particular application package. onCreate looks for the selected row by exact locale code,
 * then by language part alone, then falls back to the first row. It then hands the list to a
 * SetLanguageLoader adapter built with this activity, whose clicks go to a MultiCallback.
 */
package com.elbetia.apeasypower.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elbetia.apeasypower.BaseApplication;
import com.elbetia.common.apeasypower.R;
import app.common.LocaleHelper;
import config.Languages;
import listener.ClickAction;
import ui.Views;
import views.ScreenBinding;
import app.widget.DividerItemDecoration;

import java.util.ArrayList;

public class SetLanguageActivity extends BaseActivity {
    public ScreenBinding binding;
    
    public ArrayList<String> languages;
    
    /**
     * -1 means no row found yet; onCreate replaces it, leaving 0 when nothing matches.
     */
    public int selectedIndex;

    {
        {
            ArrayList<String> list=new ArrayList<>();
            for(int index:BaseApplication.tabIds){
                list.add(Languages.displayName(index));
            }
            languages=list;
        }
        selectedIndex=-1;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent(this, true);
        // Views are bound by hand; each required child missing from the layout fails at once with
        // a NullPointerException naming its resource id.
        View view = getLayoutInflater().inflate(R.layout.activity_set_language, null, false);

        ImageView backView = (ImageView) Views.findChildViewById(R.id.back, view);
        if (backView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.back)));
        }
        RecyclerView recyclerView = (RecyclerView) Views.findChildViewById(R.id.recycler, view);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.recycler)));
        }
        TextView titleView = (TextView) Views.findChildViewById(com.galnolor.encryption.R.id.title, view);
        if (titleView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(com.galnolor.encryption.R.id.title)));
        }
        ConstraintLayout root = (ConstraintLayout) view;
        binding = new ScreenBinding(root, backView, recyclerView, titleView);
        setContentView(root);

        if(this.getApplicationContext().getPackageName().equals("com.elbetia.easypower")){
            ArrayList<String> list=new ArrayList<>();
            for(int index:BaseApplication.pageIds){
                list.add(Languages.displayName(index));
            }
            languages=list;
        }

        String locale = LocaleHelper.getLocale(this);

        // Exact match first, e.g. a saved "pt_BR" selects the row whose code is exactly "pt_BR".
        for(int i = 0; i< languages.size(); ++i){
            String u1 = Languages.localeOf(languages.get(i));
            if(u1.equals(locale)){
                selectedIndex = i;
                break;
            }
        }

        // Then the language part alone: a saved "pt_PT" selects the first row, in list order,
        // whose code starts with "pt_".
        if(selectedIndex==-1){
            for(int i=0;i<languages.size();++i){
                String u1 = Languages.localeOf(languages.get(i));
                String[] tmp=u1.split("_");
                String[] tmp2=locale.split("_");
                if(tmp[0].equals(tmp2[0])){
                    selectedIndex=i;
                    break;
                }
            }
        }

        if(selectedIndex==-1)
            selectedIndex=0;

        // Items are set before the adapter is attached, so the first layout already shows the full
        // list.
        SetLanguageLoader adapter=new SetLanguageLoader(this,this);
        adapter.items =languages;
        adapter.notifyDataSetChanged();
        binding.recycler.setAdapter(adapter);

        LinearLayoutManager layoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.recycler.setLayoutManager(layoutManager);

        DividerItemDecoration decoration=new DividerItemDecoration();
        decoration.divider=getDrawable(R.drawable.gray_rounded_corner);
        binding.recycler.addItemDecoration(decoration);

        adapter.listener=new MultiCallback(0,this);

        binding.back.setOnClickListener(new ClickAction() {
            @Override
            public final void onClick() {
                onBackPressed();
            }
        });
    }
}
