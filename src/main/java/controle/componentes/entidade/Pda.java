package controle.componentes.entidade;

/**
 * A device: its Android ID and its registered id (0 when it has none).
 */
public class Pda {
    private final String imei;
    private final long id;

    public Pda(String imei, long id) {
        this.imei = imei;
        this.id = id;
    }

    public String getIMEI() {
        return imei;
    }

    public long getId() {
        return id;
    }
}
