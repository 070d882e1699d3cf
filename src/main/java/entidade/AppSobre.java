package entidade;

/**
 * One row of the About list: a title and its text.
 */
public class AppSobre {
    public String titulo;
    public String texto;

    public AppSobre(String titulo, String texto) {
        this.titulo = titulo;
        this.texto = texto;
    }
}
