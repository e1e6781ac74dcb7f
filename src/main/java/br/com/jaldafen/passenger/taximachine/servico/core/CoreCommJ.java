/*
 * Base for the app's HTTP services, built on a loopj AsyncHttpClient. A subclass's enviar stores
 * its request object and calls enviar here. Unless a call is already running, that creates a
 * BaseAsyncHttpResponseHandler and runs callService, which asks prepareToSend for parameters and
 * issues a GET or a multipart POST to the static base URL plus url_service. The handler later
 * calls progress, hideProgress, prepareToReceive and verificarErros, and calls callService again
 * for retries. The HTTP client, base URL, retry limit and progress dialog are static and shared by
 * all services.
 */
package br.com.jaldafen.passenger.taximachine.servico.core;

import android.app.ProgressDialog;
import android.content.Context;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.params.BasicHttpParams;

public abstract class CoreCommJ {
    // UTILIZACAO PADRAO
    private static final int TIMEOUT = 20 * 1000;
    /**
     * Created once, with a 20 000 ms timeout, and shared by every service.
     */
    protected static AsyncHttpClient client;
    protected static ProgressDialog pd;
    private static Object syncObj = new Object();
    /**
     * Static, so each constructor and each setNoRetries call overwrite it for every service;
     * handlers copy the value when a call starts.
     */
    private static int maxRetries = 3;
    /**
     * Filled once from Util.getURL by the first constructor that finds it empty, then reused by
     * all services.
     */
    protected static String URL = "";
    protected AsyncHttpResponseHandler responseHandler = null;
    /**
     * True from startComm until the handler reports success, final failure or finish; enviar will
     * not start a new call while it is set.
     */
    protected boolean running = false;
    protected final Context ctx;
    protected final BaseCallback callback;
    protected boolean getProtocol;
    protected Map<String, Object> parametrosEntrada;
    protected String url_service = null;
    /**
     * Controls both the progress dialog and whether the handler pops up error messages itself.
     */
    private boolean show_progress;

    public CoreCommJ(Context ctx, BaseCallback callback) {
        this.ctx = ctx;

        if (Util.ehVazio(URL))
            URL = Util.getURL(ctx.getApplicationContext());

        this.callback = callback;

        this.url_service = "";
        // Subclasses pass their own choice through the four-argument constructor. True selects
        // doGet and false selects doPost, and only GET calls are retried.
        this.getProtocol = true; // GET POR DEFAULT
        maxRetries = Util.getMaxCommRetries(ctx.getApplicationContext());

        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(TIMEOUT);
        }
        this.running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean canShowMessage() {
        return show_progress;
    }

    public void setShowProgress(boolean show) {
        this.show_progress = show;
    }

    /**
     * Affects only handlers created afterwards, and only until some service's constructor reloads
     * the limit.
     */
    public void setNoRetries() { maxRetries = 0; }

    public int getMaxRetries() { return maxRetries; }

    protected int getRetryCounter() {
        int retryCounter = 0;
        if (responseHandler != null) {
            // Assumes getAsyncHttpResponseHandler returns a BaseAsyncHttpResponseHandler; before
            // the first call, the count is 0.
            BaseAsyncHttpResponseHandler handler = (BaseAsyncHttpResponseHandler) responseHandler;
            retryCounter = handler.getRetryCounter();
        }
        return retryCounter;
    }

    public CoreCommJ(Context ctx, BaseCallback callback, String url_service,
                     boolean getProtocol) {
        this(ctx, callback);

        this.url_service = url_service;
        this.getProtocol = getProtocol;
    }

    // METODO PARA TRATAR O RETORNO DA CHAMADA
    protected abstract Serializable prepareToReceive(String json);

    // METODO PARA PREPARAR PARAMETROS DE CHAMADA
    protected abstract Map<String, Object> prepareToSend();

    protected boolean enviar() {
        try {
            // A second enviar while a call is running only logs. The result is true in every case,
            // including when startComm throws.
            if (!running) {
                startComm();
            } else {
                Util.log(getClass().getCanonicalName() + "\n-------- SERVIÇO JÁ RODANDO, NÃO SERÁ ACIONADO NOVAMENTE  --------");
            }
        } catch (Exception e) {
        }
        return true;
    }

    protected String getProgressMessage() {
        return null;
    }

    protected void progress() {
        if (show_progress) {
            String s;
            // The dialog is static, so any dialog already open is dismissed first and only one is
            // shown at a time.
            synchronized (syncObj) {
                hideProgress();
                String title = ctx.getResources().getString(R.string.tituloEnviando);
                // Example: on a retry with no custom message, the text is just the poor-connection
                // string; on the first attempt it falls back to the please-wait string.
                if (getRetryCounter() > 0) {
                    if (getProgressMessage() != null) {
                        s = getProgressMessage() + "\n" + ctx.getResources().getString(R.string.internetRuim);
                    } else s = ctx.getResources().getString(R.string.internetRuim);
                } else {
                    if (getProgressMessage() == null) {
                        s = ctx.getResources().getString(R.string.mensagemAguarde);
                    } else {
                        s = getProgressMessage();
                    }
                }

                // Indeterminate, and the user cannot cancel it.
                pd = ProgressDialog.show(ctx, title, s, true, false);
            }
        }
    }

    public void hideProgress() {
        // Does nothing for services that never show progress, so another service's dialog stays
        // open.
        if (show_progress) {
            synchronized (syncObj) {
                if (pd != null) {
                    try {
                        pd.dismiss();
                    } catch (Exception e) {
                    }
                    pd = null;
                }
            }
        }
    }

    protected String verificarErros(Serializable s) {
        String msgErro;
        // A null result, or one that is not a DefaultObj, is reported with the no-internet text.
        if (s == null || !(s instanceof DefaultObj)) {
            msgErro = ctx.getResources().getString(R.string.internetNOK);
        } else {
            DefaultObj obj = (DefaultObj) s;
            // Only the first validation error, formatted as "field - message", is reported;
            // failing that, the first plain error is. Arrays that are present but empty give the
            // no-internet text, and two null arrays mean success.
            if (obj.getValidationErrors() != null || obj.getErros() != null) {
                if (obj.getValidationErrors() != null && obj.getValidationErrors().length > 0) {
                    msgErro = obj.getValidationErrors()[0].getField() + " - " + obj.getValidationErrors()[0].getMessage();
                } else if (obj.getErros() != null && obj.getErros().length > 0) {
                    msgErro = obj.getErros()[0];
                } else {
                    msgErro = ctx.getResources().getString(R.string.internetNOK);
                }

            } else msgErro = null;
        }
        return msgErro;
    }

    protected void setGetProtocol(boolean getProtocol) {
        this.getProtocol = getProtocol;
    }

    // ADICIONA AO HASHMAP DE PARAMETROS APENAS VALORES PREENCHIDOS
    protected void addParam(Map<String, Object> map, String paramName, Object paramValue) {
        boolean adicionar = false;
        // A String is kept only when Util.ehVazio does not judge it empty, and null is skipped.
        // Any other object, such as 0 or false, is kept.
        if (paramValue instanceof String) {
            if (!Util.ehVazio((String) paramValue)) {
                adicionar = true;
            }
        } else if (paramValue != null) {
            adicionar = true;
        }

        if (adicionar) {
            map.put(paramName, paramValue);
        }
    }

    // GERA LOOPJ
    protected AsyncHttpResponseHandler getAsyncHttpResponseHandler() {
        return new BaseAsyncHttpResponseHandler(this);
    }

    // INICIA CHAMADA DE SERVICO
    protected void startComm() {
        this.running = true;
        // A fresh handler per call resets the retry counter, while retries reuse the same handler
        // through callService.
        this.responseHandler = getAsyncHttpResponseHandler();
        callService();
    }

    // EXECUTA CHAMADA DE SERVICO (CHAMADO NOVAMENTE EM CASO DE FALHA DE CONEXAO)
    protected void callService() {
        // Parameters are rebuilt on every attempt, so each retry sends whatever prepareToSend
        // returns at that moment.
        this.parametrosEntrada = prepareToSend();

        if (this.getProtocol) {
            doGet();
        } else {
            doPost();
        }
    }


    // POST
    protected void doPost() {
        // The request object only gathers headers; the client receives the URL, headers and entity
        // separately.
        HttpPost httpPost = new HttpPost(URL + url_service);
        httpPost.addHeader("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4");
        httpPost.addHeader("App-Key", Util.getAppKey(ctx.getApplicationContext()));

        BasicHttpParams httpParam = setHTTPParameters();
        httpPost.setParams(httpParam);


        // ////////////////////////////////////////////////////////////////////////
        // CRIA PARAMS PARA POST
        // ////////////////////////////////////////////////////////////////////////

        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName("UTF-8"));

        // POST services must return a non-null map from prepareToSend. Its values must be non-null
        // as well, which addParam ensures.
        for (String key : parametrosEntrada.keySet()) {
            if (key.equals("foto")) {
                // The "foto" entry must hold a byte array and is sent as a file part named
                // imagem.jpg. Every other value is sent as the UTF-8 bytes of its toString.
                byte[] file = (byte[]) parametrosEntrada.get(key);
                ByteArrayBody bab = new ByteArrayBody(file, "imagem.jpg");
                entity.addPart(key, bab);
            } else {
                byte[] b;
                try {
                    b = parametrosEntrada.get(key).toString().getBytes("UTF-8");
                    entity.addBinaryBody(key, b);
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        // ////////////////////////////////////////////////////////////////////////
        // POST
        //  ///////////////////////////////////////////////////////////////////////

        client.post(ctx.getApplicationContext(), URL + url_service, httpPost.getAllHeaders(), entity.build(), null, responseHandler);
    }

    // PREPARA REQUEST PARAM PARA CHAMADA GET
    protected RequestParams getRequestParams() {
        RequestParams rp = new RequestParams();
        // A null map, as UFService returns, gives an empty parameter set.
        if (parametrosEntrada != null) {
            for (String key : parametrosEntrada.keySet()) {
                try {
                    byte[] b = parametrosEntrada.get(key).toString().getBytes("UTF-8");
                    rp.put(key, new String(b));
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return rp;
    }

    // GET
    protected void doGet() {
        RequestParams params = getRequestParams();

        BasicHttpParams httpParam = setHTTPParameters();
        HttpGet httpget = new HttpGet();
        httpget.addHeader("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4");
        httpget.addHeader("App-Key", Util.getAppKey(ctx));
        httpget.setParams(httpParam);

        Util.log("GET --- " + getClass().getCanonicalName());
        client.get(ctx.getApplicationContext(), URL + url_service, httpget.getAllHeaders(), params, responseHandler);
    }

    /**
     * SETA PARAMETROS DO HTTP
     */
    protected BasicHttpParams setHTTPParameters() {
        BasicHttpParams httpParams = new BasicHttpParams();

        return httpParams;
    }

    // ####################################################################
    // ABSTRACTS
    // ####################################################################

    // REQUISICAO
    public abstract boolean enviar(DefaultObj obj);

}
