/*
 * Int codes for doctor job titles, plus getJob, which turns a code into a Chinese title label.
 * Codes 1 to 3 get their own titles, while DOCTOR and any unknown value share the default plain
 * label.
 */
package bf.medical.vclient.common;

public class DoctorJob {
    public static final int DOCTOR = 0;
    public static final int ATTENDING_DOCTOR = 1;
    public static final int CHIEF_VICE = 2;
    public static final int CHIEF = 3;

    public static String getJob(int userJob) {
        String job;
        switch (userJob) {
            case ATTENDING_DOCTOR:
                job = "主治医师";
                break;
            case CHIEF_VICE:
                job = "副主任医师";
                break;
            case CHIEF:
                job = "主任医师";
                break;
            default:
                job = "医师";
                break;
        }
        return job;
    }
}
