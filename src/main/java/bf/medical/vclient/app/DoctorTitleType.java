/*
 * Maps doctor title codes 0 to 3 to their Chinese title text; getJob scans the constants and
 * returns the text of the one whose code matches.
 */
package bf.medical.vclient.app;

public enum DoctorTitleType {

    DOCTOR(0,"医师"),  // 医师
    ATTENDING_DOCTOR(1,"主治医师"), // 主治医师
    CHIEF_VICE(2,"副主任医师"), // 副主任医师
    CHIEF(3,"主任医师"); // 主任医师

    private int type;
    private String name;

    private DoctorTitleType(int type ,String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return this.type;
    }

    public String getName() {
        return name;
    }

    /**
     * Linear search over values(); any code outside 0..3, such as getJob(4), falls through and
     * returns null.
     */
    public static String getJob(int type){
        for(DoctorTitleType sexType : DoctorTitleType.values()){
            if(type == sexType.getType()){
                return sexType.getName();
            }
        }
        return null;
    }
}
