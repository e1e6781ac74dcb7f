package br.com.jaldafen.passenger.taximachine.obj.enumerator;

/**
 * Tipos de erro de conexão relacionados a status
 */
public enum ErrConnStatusEnum {
    /**
     * getErrConnType returns a boxed Integer, so compare with equals.
     */
    SAME_STATUS(1), DIFF_STATUS(2);

    private Integer tpErr;

    private ErrConnStatusEnum(Integer tpErr) {
        this.tpErr = tpErr;
    }

    public Integer getErrConnType() {
        return this.tpErr;
    }

}
