/*
 * Result record of string fields kept in snake_case, covering response code and description,
 * amount, trade status, QR code and jump URL.
 */
package bf.medical.vclient.bean;

public class HFAlipayResultBean {

    public String hf_seq_id;
    public String req_date;
    public String req_seq_id;
    public String resp_code;
    public String resp_desc;
    public String huifu_id;
    public String trans_amt;
    public String trade_type;
    public String bank_code;
    public String bank_message;
    public String qr_code;
    public String trans_stat;
    public String jump_url;
}
