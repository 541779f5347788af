// Stand-in for the VelteLio deep-link/ad SDK (not served by any registry): a reply carrying marketing
// items.
package cn.veltelio.common.domain.response;

import cn.veltelio.common.domain.Marketing;

import java.util.List;

public class MarketingResponse {
    private List<Marketing> data;

    public List<Marketing> getData() {
        return data;
    }
}
