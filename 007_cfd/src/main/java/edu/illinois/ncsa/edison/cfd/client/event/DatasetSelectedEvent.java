/*
 * Event that tells every DatasetSelectedHandler registered under the shared TYPE key that a
 * dataset was chosen, carrying its id and optionally two related ids. Values are set only through
 * the constructors and read through getters.
 */
package edu.illinois.ncsa.edison.cfd.client.event;

import com.google.gwt.event.shared.GwtEvent;

public class DatasetSelectedEvent extends GwtEvent<DatasetSelectedHandler> {
    private String datasetId;
    private String inputConfId;
    private String intpuConfParamId;
    public static Type<DatasetSelectedHandler> TYPE = new Type<DatasetSelectedHandler>();

    /**
     * Leaves inputConfId and intpuConfParamId null, so handlers reading those getters must allow
     * for null.
     */
    public DatasetSelectedEvent(String id) {
        this.datasetId = id;
    }

    public DatasetSelectedEvent(String id, String confF, String paramf) {
        this.datasetId = id;
        this.inputConfId = confF;
        this.intpuConfParamId = paramf;
    }

    @Override
    public Type<DatasetSelectedHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(DatasetSelectedHandler handler) {
        handler.onDatasetSelected(this);
    }

    public String getDatasetId() {
        return datasetId;
    }

    public String getInputConfId() {
        return inputConfId;
    }

    public String getIntpuConfParamId() {
        return intpuConfParamId;
    }
}
