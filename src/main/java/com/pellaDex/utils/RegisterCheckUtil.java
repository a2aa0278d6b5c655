/*
 * Validates a registration submission and warns the user with a long toast. registerJudge picks a
 * checker from the version name and the package name's ending. Every checker applies the same
 * rule: it fails when an entry named UserPassword is present while the static pwdCompare flag is
 * false. The static fields are shared by all instances, so pwdCompare holds the last value
 * assigned anywhere in the process.
 */
package com.pellaDex.utils;

import android.content.Context;

import com.rennonia.base.bean.SaveSubmitData;

import java.util.List;

/**
 * 注册信息检查
 */
public class RegisterCheckUtil {
    /**
     * Also the baseline for deciding whether any warning line was added.
     */
    private String warningPrefix = "请注意:";
    private ToastUtils toastUtils;
    private Context context;

    public static String phoneWithApply;
    public static String verificationWithApply;
    /**
     * Read by every checker as the result of the password match; this class never sets it.
     */
    public static boolean pwdCompare;

    public RegisterCheckUtil(Context context) {
        this.context = context;
        toastUtils = new ToastUtils(context);
    }

    /**
     * 过滤 验证信息
     *
     * @param submitDatasList 提交数据列表
     * @return
     */
    public boolean registerJudge(List<SaveSubmitData> submitDatasList) {
        boolean registerJudgeResult = false;

        String versionName = VersionTool.getVersionName(context);
        //包名
        String packageName = context.getPackageName();
        // Only the exact version name "dfr" leads to the package-specific checkers; any other name
        // uses the default one.
        if (versionName.equals("dfr")) {
            // Suffixes are tested in order; a "dfr" build whose package ends in none of them keeps
            // false and is rejected without any toast.
            if (packageName.endsWith("patient")) {
                registerJudgeResult = checkPatientRegister(submitDatasList);
            } else if (packageName.endsWith("doctor")) {
                registerJudgeResult = checkDoctorRegister(submitDatasList);
            } else if (packageName.endsWith("family")) {
                registerJudgeResult = checkFamilyRegister(submitDatasList);
            } else if (packageName.endsWith("car")) {
                registerJudgeResult = checkCarRegister(submitDatasList);
            }

        } else {
            registerJudgeResult = checkDefaultRegister(submitDatasList);
        }

        return registerJudgeResult;
    }

    /**
     * 医疗患者注册信息检查
     *
     * @param submitDatasList 提交数据列表
     * @return
     */
    private boolean checkPatientRegister(List<SaveSubmitData> submitDatasList) {
        // The loop ignores every entry except UserPassword, so an empty list, or one without that
        // entry, passes whatever pwdCompare holds. Each UserPassword entry with pwdCompare false
        // appends the line again, so two such entries give two warning lines.
        StringBuffer warning = new StringBuffer(warningPrefix);
        boolean registerJudgeResult = true;
        String subName = null;
        for (SaveSubmitData saveSubmitData : submitDatasList) {
            // A null sub-name makes the equals call below throw NullPointerException.
            subName = saveSubmitData.GetSubName();
            saveSubmitData.GetValue();

            if (subName.equals("UserPassword")) {
                if (!pwdCompare) {
                    registerJudgeResult = false;
                    warning.append("\n密码未填写或密码不一致");
                }
            }
        }

        // The toast appears only when a line was appended, e.g. "请注意:" followed by the password
        // line; a passing check stays silent.
        if (!warning.toString().equals(warningPrefix)) {
            toastUtils.longShow(warning);
        }

        return registerJudgeResult;

    }

    /**
     * 家人注册信息检查
     *
     * @param submitDatasList 提交数据列表
     * @return
     */
    private boolean checkFamilyRegister(List<SaveSubmitData> submitDatasList) {
        // Same rule and output as checkPatientRegister, used for packages ending in family.
        StringBuffer warning = new StringBuffer(warningPrefix);
        boolean registerJudgeResult = true;
        String subName = null;
        for (SaveSubmitData saveSubmitData : submitDatasList) {
            subName = saveSubmitData.GetSubName();
            saveSubmitData.GetValue();

            if (subName.equals("UserPassword")) {
                if (!pwdCompare) {
                    registerJudgeResult = false;
                    warning.append("\n密码未填写或密码不一致");
                }
            }
        }

        if (!warning.toString().equals(warningPrefix)) {
            toastUtils.longShow(warning);
        }

        return registerJudgeResult;

    }

    /**
     * 医疗医生注册信息检查
     *
     * @param submitDatasList 提交数据列表
     * @return
     */
    private boolean checkDoctorRegister(List<SaveSubmitData> submitDatasList) {
        // Same rule and output as checkPatientRegister, used for packages ending in doctor.
        StringBuffer warning = new StringBuffer(warningPrefix);
        boolean registerJudgeResult = true;
        String subName = null;
        for (SaveSubmitData saveSubmitData : submitDatasList) {
            subName = saveSubmitData.GetSubName();
            saveSubmitData.GetValue();

            if (subName.equals("UserPassword")) {
                if (!pwdCompare) {
                    registerJudgeResult = false;
                    warning.append("\n密码未填写或密码不一致");
                }
            }
        }

        if (!warning.toString().equals(warningPrefix)) {
            toastUtils.longShow(warning);
        }

        return registerJudgeResult;

    }

    /**
     * 车载注册信息检查
     *
     * @param submitDatasList 提交数据列表
     * @return
     */
    private boolean checkCarRegister(List<SaveSubmitData> submitDatasList) {
        // Same rule and output as checkPatientRegister, used for packages ending in car.
        StringBuffer warning = new StringBuffer(warningPrefix);
        boolean registerJudgeResult = true;
        String subName = null;
        for (SaveSubmitData saveSubmitData : submitDatasList) {
            subName = saveSubmitData.GetSubName();
            saveSubmitData.GetValue();

            if (subName.equals("UserPassword")) {
                if (!pwdCompare) {
                    registerJudgeResult = false;
                    warning.append("\n密码未填写或密码不一致");
                }
            }
        }

        if (!warning.toString().equals(warningPrefix)) {
            toastUtils.longShow(warning);
        }

        return registerJudgeResult;

    }

    /**
     * 默认注册信息检查
     *
     * @param submitDatasList 提交数据列表
     * @return
     */
    private boolean checkDefaultRegister(List<SaveSubmitData> submitDatasList) {
        // Used for every version name other than "dfr"; applies the same password rule as the
        // others.
        StringBuffer warning = new StringBuffer(warningPrefix);
        boolean registerJudgeResult = true;
        String subName = null;
        for (SaveSubmitData saveSubmitData : submitDatasList) {
            subName = saveSubmitData.GetSubName();
            saveSubmitData.GetValue();

            if (subName.equals("UserPassword")) {
                if (!pwdCompare) {
                    registerJudgeResult = false;
                    warning.append("\n密码未填写或密码不一致");
                }
            }
        }

        if (!warning.toString().equals(warningPrefix)) {
            toastUtils.longShow(warning);
        }

        return registerJudgeResult;

    }
}
