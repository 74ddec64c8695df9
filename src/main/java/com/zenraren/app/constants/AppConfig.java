/*
 * Holds app-wide constants: the preference file name, image compression and thumbnail sizes,
 * preference key names, handler message codes, paging size, server URLs, permission request codes,
 * fragment classes for each tabbed screen, and tables of resource ids. Each int[][] table pairs a
 * drawable id with a string id in every row, and each Class<?>[] array lists the fragments of one
 * tabbed screen. UPDATE_TIME works out to 3600 × 6 = 21600. The URL constants are built by joining
 * strings when the class is first loaded. None of the arrays are final.
 */
package com.zenraren.app.constants;

import com.zenraren.app.R;
import com.zenraren.app.activity.course.fragment.CourseAuthorFragment;
import com.zenraren.app.activity.course.fragment.CourseDiscussFragment;
import com.zenraren.app.activity.diagnosis.fragment.DiagnosisContactsFragment;
import com.zenraren.app.activity.diagnosis.fragment.DiagnosisHomeMainFragment;
import com.zenraren.app.activity.diagnosis.fragment.DiagnosisMessageFragment;
import com.zenraren.app.activity.diagnosis.fragment.DiagnosisUserFragment;
import com.zenraren.app.activity.meet.fragment.MeetDataFragment;
import com.zenraren.app.activity.meet.fragment.MeetDiscussFragment;
import com.zenraren.app.activity.meet.fragment.MeetInfoFragment;
import com.zenraren.app.activity.meet.fragment.MeetVideoFragment;
import com.zenraren.app.fragment.ContactsFragment;
import com.zenraren.app.fragment.HomeCaseFragment;
import com.zenraren.app.fragment.HomeCourseFragment;
import com.zenraren.app.fragment.HomeFragment;
import com.zenraren.app.fragment.HomeMainFragment;
import com.zenraren.app.fragment.HomeMeetFragment;
import com.zenraren.app.fragment.HomeTrendFragment;
import com.zenraren.app.fragment.MessageFragment;
import com.zenraren.app.fragment.UserFragment;

/**
 * 应用全局静态变量
 */
public class AppConfig {
    /**
     * SharePreference名字
     */
    public static final String CONFIG_FILE = "babydrcfg.properties";
    /**
     * 图片缓存所在文件夹目录
     */
    public static final String IMG_CACHE_PATH = "com/zenraren/app/img/cache";
    /**
     * 压缩图片的大小
     */
    public static final int IAMGE_COMPRESS_SIZE = 100;
    /**
     * 图片压缩的宽度
     */
    public static final int IMAGE_COMPRESS_WIDTH = 800;
    /**
     * 图片压缩的高度
     */
    public static final int IMAGE_COMPRESS_HEIGHT = 800;
    /**
     * 用户头像图片压缩的宽度
     */
    public static final int USER_LOGO_COMPRESS_WIDTH = 300;
    /**
     * 用户头像图片压缩的高度
     */
    public static final int USER_LOGO_COMPRESS_HEIGHT = 300;
    /**
     * 图片缩略图的宽度
     */
    public static final int IMAGE_THUMI_WIDTH = 300;
    /**
     * 图片缩略图的高度
     */
    public static final int IMAGE_THUMI_HEIGHT = 300;
    /**
     * The value of each preference key is its own name. KEY_IS_DIAGNOSIS is the one exception: its
     * value ends in "_STRING", so stored data must be looked up through the constant and not by
     * its name.
     */
    public static final String KEY_FIRST_MAIN = "KEY_FIRST_MAIN";
    public static final String KEY_GOTO_H5_MAINPAGE = "KEY_GOTO_H5_MAINPAGE";
    public static final String KEY_NOTIFICATION_STATE = "KEY_NOTIFICATION_STATE";
    /**
     * Renaming this value would leave any entry already saved under the old text unread.
     */
    public static final String KEY_IS_DIAGNOSIS = "KEY_IS_DIAGNOSIS_STRING";
    public static final String KEY_DIAGNOSIS_GROUP = "KEY_DIAGNOSIS_GROUP";
    public static final String KEY_GOTO_H5_CONTECTUS = "KEY_GOTO_H5_CONTECTUS";
    // 常见问题
    public static final String KEY_GOTO_H5_ABOUT_DIAGNOSIS = "KEY_GOTO_H5_ABOUT_DIAGNOSIS";
    /**
     * Like the keys above it, the value is just the constant's own name written as text.
     */
    public static final String KEY_DIAGNOSIS_ORDERSTATUS = "KEY_DIAGNOSIS_ORDERSTATUS";
    public static final String KEY_FIRST_CONTACTS = "KEY_FIRST_CONTACTS";
    public static final String KEY_FIRST_LOGIN = "KEY_FIRST_LOGIN";
    /**
     * Used as a preference key name; it is separate from UPDATE_TIME, which is a number.
     */
    public static final String KEY_UPDATE_TIME = "KEY_UPDATE_TIME";

    /**
     * The key name only; the token itself is not held in this class.
     */
    public static final String KEY_TOKEN = "KEY_TOKEN";
    /**
     * 更新时间
     */
    public static final int UPDATE_TIME = 3600 * 6;
    /**
     * handler message标识请求首页刷新
     */
    public static final int ON_REFRESH = 2;
    /**
     * handler message标识请求首页更多
     */
    public static final int ON_LOAD = 3;
    /**
     * 刷新首次数据标识
     */
    public static final int FIRST_REFRESH = 1;
    /**
     * 每页数据条数
     */
    public static final int PAGE_SIZE = 20;
    /**
     * api地址
     */
    public static final String APP_API_ADDR = "http://app.kidhealth.example/aibei/hprose";
    /**
     * APP_ABOUT, APP_HELP, APP_DOWNLOAD_PAGE and APP_MAJOR_INTRODUCE are all built from this value
     * when the class loads, so changing it moves all of them. APP_API_ADDR is written out in full
     * and will not change with it.
     */
    public static final String APP_SERVER_ADDR = "http://app.kidhealth.example";
    /**
     * 关于的URL地址
     */
    public static final String APP_ABOUT = APP_SERVER_ADDR + "/aibei/company/index.html";
    /**
     * 使用帮助的URL地址
     */
    public static final String APP_HELP = APP_SERVER_ADDR + "/aibei/help";
    /**
     * 下载推荐的URL地址
     */
    public static final String APP_DOWNLOAD_PAGE = APP_SERVER_ADDR + "/aibei/download";
    /**
     * 专业成员介绍
     */
    public static final String APP_MAJOR_INTRODUCE = APP_SERVER_ADDR + "/aibei/expert/show";
    /**
     * 默认启动页面的fragment
     */
    public static Class<?>[] MAIN_TAB_DIAGNOSIS = { DiagnosisHomeMainFragment.class, DiagnosisMessageFragment.class,
            DiagnosisContactsFragment.class, DiagnosisUserFragment.class };
    /**
     * 默认启动页面的fragment
     */
    public static Class<?>[] MAIN_TAB_FRAGMENTS = { HomeFragment.class, MessageFragment.class, ContactsFragment.class,
            UserFragment.class };
    /**
     * 群聊的tab页面
     */
    public static Class<?>[] MEET_TAB_FRAGMENTS = { MeetInfoFragment.class, MeetDiscussFragment.class,
            MeetVideoFragment.class, MeetDataFragment.class };
    /**
     * 学习页面的tab页面
     */
    public static Class<?>[] COURSE_TAB_FRAGMENTS = { CourseDiscussFragment.class, CourseAuthorFragment.class };
    /**
     * 首页的tab页面
     */
    public static Class<?>[] HOME_TAB_FRAGMENTS = { HomeMainFragment.class, HomeTrendFragment.class,
            HomeMeetFragment.class, HomeCourseFragment.class, HomeCaseFragment.class };
    /**
     * 验证码倒计时的最大秒数
     */
    public static final int VCODE_MAX_TIME = 60;
    /**
     * 注册时认证医生的图片
     */
    public static int[][] REG_2_DOCTOR_AUTH_IMAGE_TIPS = {
            { R.drawable.doctor_professional_auth, R.string.reg_2_input_docotor_auth_1 },
            { R.drawable.doctor_work_auth, R.string.reg_2_input_docotor_auth_1 } };
    /**
     * 注册时认证学生的图片
     */
    public static int[][] REG_2_STUDENT_AUTH_IMAGE_TIPS = { { R.drawable.student_auth,
            R.string.reg_2_input_student_auth_1 } };
    /**
     * 注册时认证护士的图片
     */
    public static int[][] REG_2_NURSE_AUTH_IMAGE_TIPS = { { R.drawable.nurse_auth, R.string.reg_2_input_nurse_auth_1 } };
    /**
     * 请求读取手机状态权限标识
     */
    public static final int PERMISSION_REQUEST_CODE_READ_PHONE_STATE = 1;
    /**
     * 请求相机权限标识
     */
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 2;
    /**
     * 请求相册权限标识
     */
    public static final int PERMISSION_REQUEST_CODE_ALBUM = 3;
    /**
     * 请求登入权限标识
     */
    public static final int PERMISSION_REQUEST_CODE_LOGIN = 4;
    /**
     * 请求注册权限标识
     */
    public static final int PERMISSION_REQUEST_CODE_REG = 5;
    /**
     * Ends with a slash, so a path can be joined straight onto it with no separator.
     */
    public static final String QINIU_IMG_PATH = "http://static.kidhealth.example/";
    /**
     * Suffix strings kept apart from the base path; callers join them onto image names.
     */
    public static final String QINIU_IMG_44 = "_indeximg44";
    public static final String QINIU_IMG_BABY_SUFFIX = "_kidicon";
    /**
     * 用户信息栏目的图片
     */
    public static int[] USER_INFO_IMGS = { R.drawable.user_info, R.drawable.my_qrcode, R.drawable.my_favorite,
            R.drawable.my_fans, R.drawable.my_course, R.drawable.my_suggest, R.drawable.my_about,
            R.drawable.my_introduce };
    /**
     * 发布的图片
     */
    public static int[] PUB_IMGS = { R.drawable.pub_article_icon, R.drawable.pub_case_icon, R.drawable.pub_trend_icon,
            R.drawable.pub_group_icon, R.drawable.pub_qrcode_icon, R.drawable.pub_qrcode_see_icon };
    /**
     * 分享渠道的图片和文字
     */
    public static int[][] SHARES = { { R.drawable.share_weixin, R.string.share_weixin },
            { R.drawable.share_weixin_space, R.string.share_weixin_space }, { R.drawable.share_qq, R.string.share_qq },
            { R.drawable.share_weibo, R.string.share_weibo }, { R.drawable.share_qq_space, R.string.share_qq_space },
            { R.drawable.share_copy, R.string.share_copy } };
}
