package controle.componentes.entidade;

/**
 * The server's address: IP and port (0 when none is saved).
 */
public class WebService {
    private final String ip;
    private final int porta;

    public WebService(String ip, int porta) {
        this.ip = ip;
        this.porta = porta;
    }

    public String getIp() {
        return ip;
    }

    public int getPorta() {
        return porta;
    }
}
