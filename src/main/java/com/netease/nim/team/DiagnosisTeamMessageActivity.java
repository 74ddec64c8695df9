/*
 * Hosts the group chat for an online diagnosis order and shows the order's progress as a four-step
 * bar above the message fragment. The order id, status and package type come from the team's
 * server extension JSON. It is read once at creation and again on each SDK team update, and
 * updateOrderInfo turns it into input-panel state, step colors, the complete-diagnosis button and
 * a stored status. Team name, the membership tip and the fragment's send permission come from
 * TeamDataCache on every resume. Observers are registered in onCreate and removed in onDestroy,
 * and they redraw the message list when member or friend data change.
 */
package com.netease.nim.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.constants.SharedPreferencesUtil;
import com.zenraren.app.model.DiagnosisTeamExInfo;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.DiagnosisUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.google.gson.Gson;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisTeamMessageActivity extends BaseMessageActivity implements View.OnClickListener {

    /**
     * Statuses are compared by value, not only matched: updateOrderInfo treats anything above 1 as
     * an ended dialogue, and updateStepColor depends on the ascending order for its fall-through,
     * so renumbering changes both.
     */
    public static final int STATUS_ORDER_CONFIRM_LOADING = 0;//等待问诊
    public static final int STATUS_ORDER_CONFIRM_DIALOGUE = 1;// 图文问诊进行中并且可以输入
    public static final int STATUS_ORDER_DIALOGUE_END = 2;//等待支付 图文问诊结束 不可输入
    public static final int STATUS_ORDER_PAY_LOADING = 3;// 图文问诊结束
    public static final int STATUS_ORDER_PAY_END = 4;// 继续就诊 图文问诊结束并支付
    public static final int STATUS_ORDER_EVALUATION_END = 5; //服务完成 图文可以评价


    /**
     * The negative statuses match no case in updateStepColor or in updateOrderInfo's switch, so
     * they leave the step bar as it was; only -1 also passes true as showInputText's second
     * argument, like statuses above 1.
     */
    public static final int STATUS_ORDER_NO_ACCEPT = -1;  //待接单状态
    public static final int STATUS_ORDER_PATIENT_CANAEL = -2;  //患者取消
    public static final int STATUS_ORDER_SYSTEM_CANAEL = -3;   //系统取消
    /**
     * 启动聊天室的Activity
     *
     * @param context        上下文
     * @param tid            聊天室/群的id
     * @param customization  定制化消息布局
     * @param backToClass    指定聊天室退出时的跳转Activity界面
     */
    public static void start(Context context, String tid, SessionCustomization customization, Class<? extends Activity> backToClass) {
        Intent intent = new Intent();
        intent.putExtra("account", tid);
        intent.putExtra("customization", customization);
        intent.putExtra("backToClass", backToClass);
        intent.setClass(context, DiagnosisTeamMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private TeamMessageFragment fragment;
    private Class<? extends Activity> backToClass;

    /**
     * Null until extension info is first applied; onClick sends whatever value it holds to the
     * order-complete request.
     */
    public String orderId;

    private TextView invalidTeamTipText;
    private View invalidTeamTipView;

    private Context mContext;

    // 问诊步骤相关

    private FrameLayout diagnosisStepContainer;
    /**
     * updateStepColor only ever switches these images and connector lines to the blue drawables;
     * step 1 has no connector line.
     */
    private ImageView diagnosisStepImg;
    private TextView step1Tv;
    private TextView step2Tv;
    private TextView step3Tv;
    private TextView step4Tv;
    private ImageView step1Img;
    private ImageView step2Img;
    private ImageView step3Img;
    private ImageView step4Img;
    private ImageView step2LineImg;
    private ImageView step3LineImg;
    private ImageView step4LineImg;

    /**
     * Shown only while the order status string is exactly "1"; a click on it requests order
     * completion.
     */
    private View completeDiagnosisImg;


    // 群
    private Team team;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // sessionId must be set before the observers are registered, because teamUpdateObserver
        // matches incoming teams against it.
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");
        sessionId = getIntent().getStringExtra("account");
        findViews();
        // initStepView writes into the step views, so it has to run after findViews.
        initStepView();
        initActionBar();
        // 注册群信息、群成员资料变化监听
        registerTeamUpdateObserver(true);
    }

    /**
     * 重新设置ActionBar颜色
     */
    private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.diagnosis_background_blue));

    }

    /**
     * 初始化在线问诊步骤View
     */
    private void initStepView(){
        TeamService teamService = NIMClient.getService(TeamService.class);
        // Initial load: a failed query, an empty extension, or one that parses to null, leaves the
        // step bar untouched. isChange is false, so the cache is not refreshed here.
        teamService.queryTeam(getIntent().getStringExtra("account")).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team d, Throwable exception) {
                if (d == null || TextUtil.isEmpty(d.getExtServer())) {
                    return;
                }
                // Gson maps the JSON's id, status and packType fields onto DiagnosisTeamExInfo by
                // name.
                DiagnosisTeamExInfo diagnosisTeamExInfo = new Gson().fromJson(d.getExtServer(), DiagnosisTeamExInfo.class);
                if (diagnosisTeamExInfo == null) {
                    return;
                }
                updateOrderInfo(diagnosisTeamExInfo.id, diagnosisTeamExInfo.status, diagnosisTeamExInfo.packType, false);
            }
        });
    }

    protected void findViews() {
        invalidTeamTipView = findView(R.id.invalid_team_tip);
        invalidTeamTipText = (TextView) findView(R.id.invalid_team_text);

        diagnosisStepContainer = (FrameLayout) findView(R.id.FrameLayout_diagnosis_step);
        // The step layout is inflated with a null root and added by hand, so its root layout
        // attributes are not applied and the container's default params are used instead.
        LinearLayout diagnosisStep = (LinearLayout) LinearLayout.inflate(this,R.layout.item_diagnosis_step_code,null);
        diagnosisStepContainer.addView(diagnosisStep);

        step1Tv = (TextView) diagnosisStep.findViewById(R.id.TextView_diagnosis_step_01);
        step2Tv = (TextView) diagnosisStep.findViewById(R.id.TextView_diagnosis_step_02);
        step3Tv = (TextView) diagnosisStep.findViewById(R.id.TextView_diagnosis_step_03);
        step4Tv = (TextView) diagnosisStep.findViewById(R.id.TextView_diagnosis_step_04);

        step1Img = (ImageView) diagnosisStep.findViewById(R.id.ImageView_diagnosis_step_01);
        step2Img = (ImageView) diagnosisStep.findViewById(R.id.ImageView_diagnosis_step_02);
        step3Img = (ImageView) diagnosisStep.findViewById(R.id.ImageView_diagnosis_step_03);

        step4Img = (ImageView) diagnosisStep.findViewById(R.id.ImageView_diagnosis_step_04);

        step2LineImg = (ImageView) diagnosisStep.findViewById(R.id.ImageView_diagnosis_step_line_02);
        step3LineImg = (ImageView) diagnosisStep.findViewById(R.id.ImageView_diagnosis_step_line_03);
        step4LineImg = (ImageView) diagnosisStep.findViewById(R.id.ImageView_diagnosis_step_line_04);

        completeDiagnosisImg = findView(R.id.ImageView_complete_diagnosis);
        completeDiagnosisImg.setOnClickListener(this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same observer instances passed in onCreate are passed here, which lets each cache
        // and the SDK drop them.
        registerTeamUpdateObserver(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the title and membership tip are refreshed whenever the screen
        // returns to the front.
        requestTeamInfo();
    }

    // 请求群基本信息
    private void requestTeamInfo() {
        // 请求群基本信息
        Team t = TeamDataCache.getInstance().getTeamById(sessionId);
        // A cache hit updates at once; a miss fetches asynchronously, and a failed fetch or a null
        // team closes the screen.
        if (t != null) {
            updateTeamInfo(t);
        } else {
            TeamDataCache.getInstance().fetchTeamById(sessionId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result) {
                    if (success && result != null) {
                        updateTeamInfo(result);
                    } else {
                        onRequestTeamInfoFailed();
                    }
                }
            });
        }
    }

    /**
     * Shows a short failure toast and then finishes the activity.
     */
    private void onRequestTeamInfoFailed() {
        Toast.makeText(this, "\u83b7\u53d6\u7fa4\u7ec4\u4fe1\u606f\u5931\u8d25!", Toast.LENGTH_SHORT).show();
        finish();
    }

    // 更新群信息
    private void updateTeamInfo(final Team d) {
        // Besides the title, this hands the team to the fragment, whose isAllowSendMessage checks
        // it; the invalid-team tip is shown whenever the user is not in the team, with wording
        // chosen by team type.
        if (d != null) {
            team = d;
            fragment.setTeam(team);
            setTitle(team == null ? sessionId : team.getName());
            invalidTeamTipText.setText(team.getType() == TeamTypeEnum.Normal ? R.string.normal_team_invalid_tip : R.string.team_invalid_tip);
            invalidTeamTipView.setVisibility(team.isMyTeam() ? View.GONE : View.VISIBLE);
        }
    }

    // 注册群资料更新观察者
    private void registerTeamUpdateObserver(boolean register) {
        // Passing false undoes exactly what true registers; the team caches use separate register
        // and unregister calls, while the friend cache and the SDK observer take the flag.
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataChangedObserver);
            TeamDataCache.getInstance().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataChangedObserver);
            TeamDataCache.getInstance().unregisterTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
        }
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);

        // SDK team updates are the path by which later order status changes reach updateOrderInfo.
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, register);
    }

    /**
     * 更新订单状态信息
     */
    private void updateOrderInfo(String orderId,String orderStatus,String packType,boolean isChange){
        // Each call overwrites the order id here and in the fragment, so the latest extension info
        // wins.
        this.orderId = orderId;
        fragment.setOrderId(orderId);
        this.completeDiagnosisImg.setVisibility("1".equals(orderStatus)?View.VISIBLE:View.GONE);
        // Package type "0" strikes through step 4's label; setFlags replaces the paint's flags,
        // and nothing here clears them if a later update brings another package type.
        if("0".equals(packType)){
            this.step4Tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
        }
        // The raw status string is stored under the order id, even when it is null.
        SharedPreferencesUtil.set(mContext, "KEY_DIAGNOSIS_ORDERSTATUS" + orderId, orderStatus);
        if(orderStatus!=null){
            // Example: status "2" gives currentStatus 2, passes the isChange check when called
            // from a team event, calls showInputText(false, true), colors steps 1 to 3 and leaves
            // the history prompt alone.
            int currentStatus = Integer.valueOf(orderStatus);
            // Only event-driven updates (isChange true) with a status above 0 refresh the doctor
            // index cache; the initial query never does.
            if(isChange && currentStatus >0){
                updataCache();
            }
            // The first argument is true only for status 1; the second is true for statuses 2 to 5
            // and for -1, so statuses 0, -2 and -3 pass false twice.
            if (fragment != null && fragment.inputPanel != null){
                fragment.inputPanel.showInputText(STATUS_ORDER_CONFIRM_DIALOGUE == currentStatus,currentStatus > STATUS_ORDER_CONFIRM_DIALOGUE || currentStatus == STATUS_ORDER_NO_ACCEPT);
            }
            updateStepColor(currentStatus);
            // Only statuses 0 and 1 do anything here, hiding the history prompt; the other cases
            // are empty.
            switch (currentStatus){
                case STATUS_ORDER_CONFIRM_LOADING:
                    findViewById(R.id.LinearLayout_history_prompt).setVisibility(View.GONE);
                    break;
                case STATUS_ORDER_CONFIRM_DIALOGUE:
                    findViewById(R.id.LinearLayout_history_prompt).setVisibility(View.GONE);
                    break;
                case STATUS_ORDER_DIALOGUE_END:
                    break;
                case STATUS_ORDER_PAY_LOADING:
                    break;
                case STATUS_ORDER_PAY_END:
                    break;
                case STATUS_ORDER_EVALUATION_END:
                    break;
            }
        }
    }

    /**
     * 刷新缓存
     */
    private void updataCache(){
        // Only a zero code stores the response's "result" object in AppCache under the current
        // uid; a missing "result" key is just printed as a stack trace.
        NetManager.getInstance().diagnoseDoctorIndex(ZenraRenApp.getToken(), new DefaultNetCallback(this) {
            @Override
            public void success (
            int code, String msg, String result, JSONObject json, Object[] arguments){
                if (code == 0) {
                    try {
                        AppCache.getInstance(DiagnosisTeamMessageActivity.this).setDiagnoseDoctorMainPageBean(ZenraRenApp.uid,json.getJSONObject("result"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
   

    /**
     * 更改对应状态步骤颜色
     */
    private void updateStepColor(int orderStatus){

        // Cases fall through from the highest status down, so each status turns its own step and
        // every earlier step blue. Example: status 3 enters at PAY_LOADING and colors steps 3, 2
        // and 1, leaving step 4 as it was. Nothing resets colors, so a status that goes back keeps
        // the steps already turned blue.
        switch (orderStatus){
            case STATUS_ORDER_EVALUATION_END:
            case STATUS_ORDER_PAY_END:
                step4LineImg.setImageResource(R.drawable.diagnosis_step_line_bule);
                step4Tv.setTextColor(getResources().getColor(R.color.diagnosis_bule_color));
                step4Img.setImageResource(R.drawable.diagnosis_point_bule);
            case STATUS_ORDER_PAY_LOADING:
            case STATUS_ORDER_DIALOGUE_END:
                step3LineImg.setImageResource(R.drawable.diagnosis_step_line_bule);
                step3Img.setImageResource(R.drawable.diagnosis_point_bule);
                step3Tv.setTextColor(getResources().getColor(R.color.diagnosis_bule_color));
            case STATUS_ORDER_CONFIRM_DIALOGUE:
                step2LineImg.setImageResource(R.drawable.diagnosis_step_line_bule);
                step2Img.setImageResource(R.drawable.diagnosis_point_bule);
                step2Tv.setTextColor(getResources().getColor(R.color.diagnosis_bule_color));
            case STATUS_ORDER_CONFIRM_LOADING:
                step1Img.setImageResource(R.drawable.diagnosis_point_bule);
                step1Tv.setTextColor(getResources().getColor(R.color.diagnosis_bule_color));
                break;
        }
    }

    //  Fragment 填充
    @Override
    protected MessageFragment fragment() {
        // The activity's own extras, including account and customization, become the fragment's
        // arguments with the session type added as Team; this is also where the fragment field
        // used by updateOrderInfo and the observers is assigned.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.Team);
        fragment = new TeamMessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.diagnosis_nim_team_message_activity;
    }

    // 群资料变动通知和移除群的通知（包括自己退群和群被解散）
    TeamDataCache.TeamDataChangedObserver teamDataChangedObserver = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            // Updates are ignored until updateTeamInfo has stored a team, since the id match needs
            // it.
            if (team == null) {
                return;
            }
            for (Team t : teams) {
                if (t.getId().equals(team.getId())) {
                    updateTeamInfo(t);
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
            if (team == null) {
                return;
            }
            // The parameter shadows the team field, so the field is reached through the
            // outer-class qualifier; a removed team that matches is passed to updateTeamInfo so
            // the invalid-team tip reflects it.
            if (DiagnosisTeamMessageActivity.this.team != null
                    && team.getId().equals(DiagnosisTeamMessageActivity.this.team.getId())) {
                updateTeamInfo(team);
            }
        }
    };

    // 群成员资料变动通知和移除群成员通知
    TeamDataCache.TeamMemberDataChangedObserver teamMemberDataChangedObserver = new TeamDataCache.TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            // Any member change in any team redraws the whole message list; removals do nothing.
            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveTeamMember(TeamMember member) {
        }
    };

    // 联系人资料变动监听
    FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            // Each of the four friend events simply redraws the message list.
            fragment.refreshMessageList();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            fragment.refreshMessageList();
        }
    };

    Observer<List<TeamMember>> memberUpdateObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> teamMembers) {
        }
    };

    Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            // This screen's team, with parsable extension info, is applied with isChange true, so a
            // positive status also refreshes the doctor cache.
            if (teams != null) {
                // Every updated team with parsable extension info is handled, not only this
                // screen's team.
                for (Team team : teams) {
                    if (TextUtil.isEmpty(team.getExtServer())) {
                        continue;
                    }
                    DiagnosisTeamExInfo diagnosisTeamExInfo = new Gson().fromJson(team.getExtServer(), DiagnosisTeamExInfo.class);
                    if (diagnosisTeamExInfo == null) {
                        continue;
                    }
                    if (team.getId().equals(sessionId)) {
                        updateOrderInfo(diagnosisTeamExInfo.id, diagnosisTeamExInfo.status,diagnosisTeamExInfo.packType,true);
                    }
                    // For each such team, the stored diagnosis group set is saved again when it
                    // lacks the team id; a null set skips this step.
                    Set<String> diagnoseGroup = DiagnosisUtil.getDiagnoseGroup(ZenraRenApp.getToken(), mContext);
                    if (diagnoseGroup != null) {
                        if (!diagnoseGroup.contains(team.getId())) {
                            DiagnosisUtil.setDiagnoseGroup(ZenraRenApp.getToken(), mContext);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The superclass handles back first; when backToClass is set, that screen is then started
        // with CLEAR_TOP and SINGLE_TOP, which brings an existing instance forward instead of
        // creating a new one, and this activity finishes.
        super.onBackPressed();
        // 指定了返回界面时跳转回该界面
        if (backToClass != null) {
            Intent intent = new Intent();
            intent.setClass(this, backToClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ImageView_complete_diagnosis:
                // Sends the orderId last set by updateOrderInfo; a non-zero code shows the
                // server's message, and a success changes nothing on this screen.
                NetManager.getInstance().orderComplete(ZenraRenApp.getToken(), orderId, new DefaultNetCallback(mContext) {
                    @Override
                    public void success(
                            int code, String msg, String
                            result, JSONObject json, Object[] arguments){
                        if (code != 0) {
                            ToastUtil.toast(DiagnosisTeamMessageActivity.this.mContext, msg);
                        }
                    }
                });
                break;
        }
    }
}
