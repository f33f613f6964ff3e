/*
 * Plain holder of an agent name, icon, target id, uuid and token.
 */
package bf.medical.vclient.bean;

public class CustomerService {

    public String kefuName;

    public String kefuIcon;

    public String kefuTargetId;

    public String uuid;
    
    public String uuidRongToken;
    
}
