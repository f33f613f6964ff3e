/*
 * Paged banner wrapper whose hasData needs both the wrapper and its inner list to be non-null.
 */
package bf.medical.vclient.bean;

import bf.medical.vclient.data.BasePagin;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerPaginModel {

	/**
	 * Gson fills this from either a data or a result key.
	 */
	@SerializedName(value = "data", alternate={"result"})
	public BasePagin<List<BannerModel>> data;

	public boolean hasData() {
		return data != null && data.data != null;
	}
}
