/*
 * A settings screen whose four tab images swap child pages inside one content container. Each tab
 * click creates its page on first use, shows it through showFragment and marks that tab selected.
 * The control tab's page class comes from the device type read in onCreate. currentFragment and
 * modeViews are tied to the view's lifetime, and the last clicked tab view is kept so a recreated
 * view reopens the same page.
 */
package app.camera.mode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.selrevio.imagetransmission.MainActivity;
import com.selrevio.imagetransmission.R;
import com.selrevio.imagetransmission.log.Logcat;
import com.selrevio.imagetransmission.viewmodel.SettingViewModel;

import app.callback.CameraSessionManager;

import app.camera.settings.CameraCommandsKt;
import app.camera.settings.CameraFragment;
import app.camera.settings.CameraSettingsFragment;
import app.camera.settings.CameraSettingsFragment2;
import app.camera.settings.CameraSettingsFragment4;
import app.camera.settings.CameraSettingsFragment5;
import app.camera.settings.CameraSettingsFragment6;
import app.camera.settings.CameraSettingsFragment7;
import app.camera.settings.CameraSettingsFragment8;
import app.camera.settings.CameraSettingsFragment3;
import app.camera.settings.CameraSettingsFragment9;
import app.camera.settings.GimbalSettingsFragment;
import app.camera.settings.GimbalSettingsFragment2;
import app.camera.settings.TripodFragment;

import app.fragment.DataLinkFragment;
import app.fragment.InfoFragment;
import app.fragment.RtspParser;

import app.ui.binding.SettingMainBinding;

public class SettingMainFragment extends Fragment implements View.OnClickListener {
   public SettingMainBinding binding;
   public ImageView[] modeViews;
   public View selectedView = null;
   public CameraSessionManager controller;
   public Fragment currentFragment;
   public CameraFragment defaultPageFragment;
   public RtspParser firstPageFragment;
   public InfoFragment secondPageFragment;
   public DataLinkFragment thirdPageFragment;
   /**
    * Device type read by createPageFragment. It stays -1 when no controller is found, which
    * selects the default page.
    */
   public int mode = -1;

   public void onClick(View view) {
      int id = view.getId();
      if(id == R.id.iv_back) {
         // Pops the parent fragment manager's back stack; child pages never enter a back stack
         // because showFragment does not add them to one.
         this.getParentFragmentManager().popBackStack();
      } else if(id == R.id.cb_stream_settings) {
         if(this.firstPageFragment == null) {
            this.firstPageFragment = new RtspParser();
         }

         this.showFragment(this.firstPageFragment);
         this.highlightButton(R.id.cb_stream_settings);
         this.selectedView = view;
      } else if(id == R.id.cb_serial_settings) {
         if(this.secondPageFragment == null) {
            this.secondPageFragment = new InfoFragment();
         }

         this.showFragment(this.secondPageFragment);
         this.highlightButton(R.id.cb_serial_settings);
         this.selectedView = view;
      } else if(id == R.id.cb_data_link_settings) {
         if(this.thirdPageFragment == null) {
            this.thirdPageFragment = new DataLinkFragment();
         }

         this.showFragment(this.thirdPageFragment);
         this.highlightButton(R.id.cb_data_link_settings);
         this.selectedView = view;
      } else if(id == R.id.cb_control_settings) {
         if(this.defaultPageFragment == null) {
            // The control page is built only when first needed, because its class depends on mode,
            // which onCreate has already set.
            this.createPageFragment();
         }

         this.showFragment(this.defaultPageFragment);
         this.highlightButton(R.id.cb_control_settings);
         this.selectedView = view;
      }

   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FragmentActivity activity = this.getActivity();
      // Without a MainActivity host, controller and mode keep their defaults and the view model is
      // left untouched.
      if(activity instanceof MainActivity) {
         this.controller = ((MainActivity)activity).getCameraParams();
         if(this.controller != null) {
            this.mode = CameraCommandsKt.getDeviceType(this.controller, this.getPageKey());
         }

         // The view model gets the controller even when it is null, so it always holds the same
         // value as this fragment.
         new ViewModelProvider(activity).get(SettingViewModel.class).setCameraManager(this.controller);
      }

   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.binding = SettingMainBinding.inflate(inflater, container, false);
      ImageView[] views = new ImageView[]{this.binding.cbStreamSettings, this.binding.cbSerialSettings, this.binding.cbDataLinkSettings, this.binding.cbControlSettings};
      // modeViews must be assigned before the performClick below, because the click path calls
      // highlightButton, which iterates this array.
      this.modeViews = views;
      int count = views.length;

      for(int index = 0; index < count; ++index) {
         views[index].setOnClickListener(this);
      }

      this.binding.ivBack.setOnClickListener(this);
      // performClick runs onClick synchronously. A tab view kept from an earlier binding still has
      // this fragment as its listener and the same id, so the matching branch runs again. With no
      // earlier selection, the stream tab opens first.
      if(this.selectedView != null) {
         this.selectedView.performClick();
      } else {
         this.binding.cbStreamSettings.performClick();
      }

      return this.binding.getRoot();
   }

   public void onDestroyView() {
      super.onDestroyView();
      // Clearing currentFragment lets showFragment replace the container again after recreation;
      // otherwise the class-name check would skip the same page.
      this.currentFragment = null;
      this.defaultPageFragment = null;
      this.modeViews = null;
      this.binding = null;
   }

   public final int getPageKey() {
      return 1;
   }

   // Chooses the control settings page that matches the connected device type.
   public final void createPageFragment() {
      CameraFragment page;
      String title;
      // Example: mode 145 or 160 both produce CameraSettingsFragment2, while -1 or any unlisted
      // value falls through to CameraSettingsFragment5.
      switch(this.mode) {
      case 110:
         page = new CameraSettingsFragment();
         break;
      case 114:
         page = new CameraSettingsFragment3();
         break;
      case 116:
         page = new CameraSettingsFragment6();
         break;
      case 119:
         // The two gimbal pages come from companion factories that take a title string from
         // resources, unlike the plain constructors used elsewhere.
         title = this.getResources().getString(R.string.s_odas_network);
         page = GimbalSettingsFragment2.Companion.newInstance(title);
         break;
      case 123:
         page = new CameraSettingsFragment7();
         break;
      case 125:
         title = this.getResources().getString(R.string.s_obdas_serial);
         page = GimbalSettingsFragment.Companion.newInstance(title);
         break;
      case 128:
         page = new CameraSettingsFragment9();
         break;
      case 130:
         page = new CameraSettingsFragment4();
         break;
      case 145:
      case 160:
         page = new CameraSettingsFragment2();
         break;
      case 379:
         page = new CameraSettingsFragment8();
         break;
      case 386:
         page = new TripodFragment();
         break;
      default:
         page = new CameraSettingsFragment5();
      }

      this.defaultPageFragment = page;
   }

   public final void showFragment(Fragment fragment) {
      // Pages are compared by class name, so asking for a page of the current page's class only
      // logs. A null fragment is also just logged.
      if(fragment != null && (this.currentFragment == null || !this.currentFragment.getClass().getName().equals(fragment.getClass().getName()))) {
         FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
         transaction.replace(R.id.fl_content, fragment);
         this.currentFragment = fragment;
         // commitNow applies the replace synchronously, so the page is attached before onClick
         // goes on to highlightButton.
         transaction.commitNow();
      } else {
         Logcat.d("SettingMainFragment", "fragment: " + fragment + ", mCurrentFragment: " + this.currentFragment);
      }

   }

   public final void highlightButton(int id) {
      ImageView[] views = this.modeViews;
      int count = views.length;

      for(int index = 0; index < count; ++index) {
         ImageView view = views[index];
         boolean selected;
         // When id matches one of the four tabs, exactly that tab ends up selected; an unknown id
         // clears them all.
         if(id == view.getId()) {
            selected = true;
         } else {
            selected = false;
         }

         view.setSelected(selected);
      }

   }
}
