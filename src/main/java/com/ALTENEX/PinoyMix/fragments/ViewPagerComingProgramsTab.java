/*
 * Shows upcoming programs in a RecyclerView, leaving out the first entry of each list it receives.
 * The list comes from newInstance first. Each time the tab becomes visible, a Retrofit request
 * replaces the rows and passes the full result to the host activity through
 * UpdatePlayListListener. While the request runs, a progress dialog that the user cannot cancel
 * blocks the screen; it is dismissed on both response and failure.
 */
package com.ALTENEX.PinoyMix.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ALTENEX.PinoyMix.AppController;
import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.adapters.RadioUpcomingProgramsAdapter;
import com.ALTENEX.PinoyMix.interfaces.UpdatePlayListListener;
import com.ALTENEX.PinoyMix.model.RadioUpcomingModel;
import com.ALTENEX.PinoyMix.webservices.APIClient;
import com.ALTENEX.PinoyMix.webservices.APIInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewPagerComingProgramsTab extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private RecyclerView mUpcomingProgramList;
    /**
     * Rows to show: the received list without its first entry, or null when fewer than two entries
     * arrived.
     */
    private List<RadioUpcomingModel> mRadioUpcomingModelList;
    /**
     * The full received list, first entry included; this is what the listener receives.
     */
    private List<RadioUpcomingModel> mUpcomingModelList;
    /**
     * The host activity, cast in onAttach; null after onDetach or when the host does not implement
     * the interface.
     */
    private UpdatePlayListListener mUpdatePlayListListener;
    private ProgressDialog mProgressDialog;

    /**
     * Empty constructor
     */
    public ViewPagerComingProgramsTab() {
    }

    /**
     * @param param1 - Parameter 1
     * @return A new instance of fragment ViewPagerComingProgramsTab
     */
    public static ViewPagerComingProgramsTab newInstance(String param1, List<RadioUpcomingModel> radioUpcomingModelList) {
        ViewPagerComingProgramsTab fragment = new ViewPagerComingProgramsTab();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setRadioUpcomingModelList(radioUpcomingModelList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Setter for this list
     *
     * @param radioUpcomingModelList radio upcoming model list
     */
    public void setRadioUpcomingModelList(List<RadioUpcomingModel> radioUpcomingModelList) {
        // Example: five entries give four rows, entries 1 to 4; one entry or null sets the rows to
        // null and leaves mUpcomingModelList at its previous value.
        if (radioUpcomingModelList != null && radioUpcomingModelList.size() > 1) {
            mUpcomingModelList = radioUpcomingModelList;
            mRadioUpcomingModelList = new ArrayList<>();
            // Starting at 1 skips the first entry.
            for (int i = 1; i < radioUpcomingModelList.size(); i++) {
                mRadioUpcomingModelList.add(radioUpcomingModelList.get(i));
            }
        } else {
            mRadioUpcomingModelList = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_coming_programs_tab, container, false);
        mUpcomingProgramList = view.findViewById(R.id.upcomingProgramList);
        mUpcomingProgramList.setHasFixedSize(true);
        mUpcomingProgramList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mUpcomingProgramList.setItemAnimator(new DefaultItemAnimator());
        // Binds whatever list is current when the view is built, so a list given to newInstance
        // shows at once without waiting for the request.
        prepareUpcomingProgramsList();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the ClassCastException is only logged
            // and the listener stays unset.
            mUpdatePlayListListener = (UpdatePlayListListener) context;
        } catch (ClassCastException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mUpdatePlayListListener = null;
    }

    private void prepareUpcomingProgramsList() {
        // A new adapter is built on each call, so the RecyclerView shows the field's current
        // value; a null list is passed on as it is.
        RadioUpcomingProgramsAdapter radioUpcomingProgramsAdapter = new RadioUpcomingProgramsAdapter(mRadioUpcomingModelList);
        mUpcomingProgramList.setAdapter(radioUpcomingProgramsAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visit to the tab, so each visit starts a new request and a new dialog;
        // nothing is fetched when either the base URL or the endpoint constant is empty.
        if (isVisibleToUser && !AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL.equals("")
                && !AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT.equals("")) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.loading_text));
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Neither a touch outside nor the back key closes it, so only the callbacks below
            // dismiss it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            APIInterface apiInterface = APIClient.getRadioUpcomingPrograms().create(APIInterface.class);
            Call<List<RadioUpcomingModel>> getUpcomingCall = apiInterface.getUpcoming();
            getUpcomingCall.enqueue(new Callback<List<RadioUpcomingModel>>() {
                @Override
                public void onResponse(Call<List<RadioUpcomingModel>> call, Response<List<RadioUpcomingModel>> response) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // Only status 200 is handled; any other code just dismisses the dialog and
                    // keeps the current rows.
                    if (response.code() == 200) {
                        List<RadioUpcomingModel> radioUpcomingModelList = response.body();
                        // Same trimming as setRadioUpcomingModelList; the listener receives the
                        // untrimmed list, so the host also sees the first entry.
                        if (radioUpcomingModelList != null && radioUpcomingModelList.size() > 1) {
                            mUpcomingModelList = radioUpcomingModelList;
                            mRadioUpcomingModelList = new ArrayList<>();
                            for (int i = 1; i < radioUpcomingModelList.size(); i++) {
                                mRadioUpcomingModelList.add(radioUpcomingModelList.get(i));
                            }
                            prepareUpcomingProgramsList();
                            mUpdatePlayListListener.updatePlayList(mUpcomingModelList);
                        } else {
                            // Only the field is cleared; the adapter is not rebuilt here, so the
                            // rows bound earlier remain on screen.
                            mRadioUpcomingModelList = null;
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<RadioUpcomingModel>> call, Throwable t) {
                    // The dialog is still dismissed after the failed call, so a network error does
                    // not leave the screen blocked.
                    call.cancel();
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            });
        }
    }
}
