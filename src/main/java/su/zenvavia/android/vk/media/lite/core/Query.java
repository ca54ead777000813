package su.zenvavia.android.vk.media.lite.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Query {
	private String METHOD_NAME="";
	private String PARAMETERS="";
	private String ACCESS_TOKEN="";
	public void setMETHOD_NAME(String mETHOD_NAME) {
		METHOD_NAME = mETHOD_NAME;
	}
	public void setPARAMETERS(String pARAMETERS) {
		PARAMETERS = pARAMETERS;
	}
	public void setACCESS_TOKEN(String aCCESS_TOKEN) {
		ACCESS_TOKEN = aCCESS_TOKEN;
	}
	/**
	 * The token always comes last after "&", so with no parameters the query reads
	 * "?&access_token=" followed by the token.
	 */
	public String getURL(){
	  return System.getProperty("api.url", "https://api.vkontakte.ru/")+"method/"+METHOD_NAME+"?"+PARAMETERS+"&access_token="+ACCESS_TOKEN;

	}		
	public void addPARAMETER(String key, String value) throws UnsupportedEncodingException {
		// The first pair goes in without a separator, so adding a=1 and then b=2 gives "a=1&b=2".
		// The value is URL-encoded, so "cats & dogs" goes in as "cats+%26+dogs".
		value = URLEncoder.encode(value, "UTF-8");
		if (PARAMETERS.equals("")) {
			PARAMETERS=key+"="+value;
		}
		else {		
			PARAMETERS=PARAMETERS+"&"+key+"="+value;
		}
	}
	public void addPARAMETER(String key, int value) {
		if (PARAMETERS.equals("")) {
			PARAMETERS=key+"="+value;
		}
		else {
			PARAMETERS=PARAMETERS+"&"+key+"="+value;
		}
	}
	public void addPARAMETER(String key, long value) {
		if (PARAMETERS.equals("")) {
			PARAMETERS=key+"="+value;
		}
		else {
			PARAMETERS=PARAMETERS+"&"+key+"="+value;
		}
	}
}
