// Stand-in for the Baidu Trace SDK (not served here): the service id and entity a trace records under.
package com.baidu.trace;

public class Trace {
    private long serviceId;
    private String entityName;
    private boolean needObjectStorage;

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setNeedObjectStorage(boolean needObjectStorage) {
        this.needObjectStorage = needObjectStorage;
    }
}
