package circle.game.font;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Form parameters of a positional request: the value at index i is sent as "param" + i.
 */
public class RequestBuilder {

    public static Map<String, String> buildRequestMap(ArrayList<String> params) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < params.size(); i++) {
            map.put("param" + i, params.get(i));
        }
        return map;
    }
}
