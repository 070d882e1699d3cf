/*
 * Stand-in for the restaurant's server, which can't be had here: it serves the departments,
 * stages, deliverers and parameters over HTTP and the production items over socket.io, moving
 * items through their department's stages as the app finishes them. Its state lives in memory,
 * seeded from data.json. It listens on 127.0.0.1 at $PORT (0 picks a free one), prints
 * "listening on <port>" and exits when its standard input closes.
 */
'use strict';
const http = require('http');
const path = require('path');
const fs = require('fs');

const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const departamentos = seed.departamentos;
const etapas = seed.etapas;
const TEXTOS = ['IDETAPAPRODUCAO', 'ID_DPTOPRODUCAO', 'IDPRODUCAORETAGUARDAPRODUCAO', 'NOMEPRODUTO_PRODUCAO',
  'NUMCOMANDA_PRODUCAO', 'NUMMESA_PRODUCAO', 'NOMEGARCOM_PRODUCAO', 'QTDPRODUTO_PRODUCAO', 'OBSPRODUTOS_PRODUCAO',
  'OPCPRODUTOS_PRODUCAO', 'DHEMISSAOITEM_PRODUCAO', 'DHEMISSAOETAPA_PRODUCAO', 'DHCONCLUIDO_PRODUCAO',
  'IDETAPAPRODUCAORETAGUARDA_PRODU', 'ID_ITEM_BALCAO', 'SENHA_BALCAO', 'ID_ITEM_DELIVERY', 'NRO_DELIVERY', 'SIGLA_UN',
  'DHCONCLUIDO_ETAPA_PRODUCAO', 'ENDERECO_ENTREGA', 'SEQ_ITEM_DEPTO_DELIVERY'];

let versao = 0;
let proximaEtapaRetaguarda = 0;
const itens = seed.itens.map((semente) => {
  const item = {};
  for (const chave of TEXTOS) item[chave] = '';
  Object.assign(item, {ID_AGRUP: 'null', ID_DELIVERY: 'null', CANCELADO_PRODUCAO: 'N'}, semente);
  item.DHEMISSAOITEM_PRODUCAO = item.DHEMISSAOITEM_PRODUCAO || item.DHEMISSAOETAPA_PRODUCAO;
  item.NOMEDPTO = departamento(item.ID_DPTOPRODUCAO).NOME;
  item.VERSAOPRODUCAO_PRODUCAO = String(++versao);
  proximaEtapaRetaguarda = Math.max(proximaEtapaRetaguarda, Number(item.IDETAPAPRODUCAORETAGUARDA_PRODU));
  return item;
});

function departamento(id) {
  return departamentos.find((d) => d.ID === id);
}

function agora() {
  return new Date().toTimeString().slice(0, 8);
}

function alterado(item) {
  item.VERSAOPRODUCAO_PRODUCAO = String(++versao);
}

// One finished row: the next stage of its department, or concluded after the last one (its row in
// the delivery department then waits for dispatch); in the delivery department, dispatched.
function concluir(id, entregador) {
  const item = itens.find((i) => i.IDETAPAPRODUCAORETAGUARDA_PRODU === id);
  if (!item || item.DHCONCLUIDO_ETAPA_PRODUCAO !== '') return;
  if (departamento(item.ID_DPTOPRODUCAO).ETAPA_ENTREGA === 'S') {
    item.DHCONCLUIDO_ETAPA_PRODUCAO = agora();
    item.ENTREGADOR = entregador;
    alterado(item);
    return;
  }
  const doDpto = etapas.filter((e) => e.ID_DEPTO === item.ID_DPTOPRODUCAO);
  const proxima = doDpto[doDpto.findIndex((e) => e.ID === item.IDETAPAPRODUCAO) + 1];
  if (proxima) {
    item.IDETAPAPRODUCAO = proxima.ID;
    item.IDETAPAPRODUCAORETAGUARDA_PRODU = String(++proximaEtapaRetaguarda);
    item.DHEMISSAOETAPA_PRODUCAO = agora();
  } else {
    item.DHCONCLUIDO_PRODUCAO = item.DHCONCLUIDO_ETAPA_PRODUCAO = agora();
    for (const entrega of itens) {
      if (entrega.IDPRODUCAORETAGUARDAPRODUCAO === item.IDPRODUCAORETAGUARDAPRODUCAO &&
          departamento(entrega.ID_DPTOPRODUCAO).ETAPA_ENTREGA === 'S') {
        entrega.DHCONCLUIDO_PRODUCAO = agora();
        alterado(entrega);
      }
    }
  }
  alterado(item);
}

// engine.io 3 sends polling payloads as plain text, which socket.io-client 0.6.0 decodes once more
// as UTF-8: the item JSON goes out with every non-ASCII character as a \u escape.
function ascii(texto) {
  return texto.replace(/[\u0080-\uffff]/g, (c) => '\\u' + c.charCodeAt(0).toString(16).padStart(4, '0'));
}

function responder(res, corpo) {
  if (corpo === undefined) {
    res.writeHead(404);
    res.end();
    return;
  }
  res.writeHead(200, {'Content-Type': 'application/json; charset=utf-8'});
  res.end(JSON.stringify(corpo));
}

const server = http.createServer((req, res) => {
  const partes = req.url.split('?')[0].split('/').filter(Boolean);
  if (req.method !== 'GET') return responder(res, undefined);
  if (partes.length === 1 && partes[0] === 'departamentos') {
    return responder(res, {departamentos: {departamento: departamentos}});
  }
  if (partes.length === 1 && partes[0] === 'entregadores') {
    return responder(res, {ENTREGADORES: {ENTREGADOR: seed.entregadores}});
  }
  if (partes.length === 1 && partes[0] === 'parametros') {
    return responder(res, {parametros: {parametro: seed.parametros}});
  }
  if (partes.length === 2 && partes[0] === 'etapas') {
    return responder(res, {etapasdpto: {etapa: etapas.filter((e) => e.ID_DEPTO === partes[1])}});
  }
  responder(res, undefined);
});

const io = require('socket.io')(server);
const clientes = new Map();
io.on('connection', (socket) => {
  socket.on('add user', (ip) => clientes.set(socket.id, ip));
  socket.on('sincronize', (ultima) => {
    const novos = itens.filter((i) => Number(i.VERSAOPRODUCAO_PRODUCAO) > Number(ultima || 0));
    socket.emit('new message', {username: 'servidor', message: ascii(JSON.stringify({itens: {item: novos}}))});
  });
  socket.on('private message', (dados) => {
    const lista = typeof dados === 'string' ? JSON.parse(dados) : dados;
    for (const texto of lista) {
      const [ids, entregador] = String(texto).split(';');
      ids.split(',').filter(Boolean).forEach((id) => concluir(id, entregador));
    }
    io.emit('sincronize android');
  });
  socket.on('disconnect', () => clientes.delete(socket.id));
});

server.listen(Number(process.env.PORT || 0), '127.0.0.1', () => {
  console.log('listening on ' + server.address().port);
});
process.stdin.on('end', () => process.exit(0));
process.stdin.resume();
